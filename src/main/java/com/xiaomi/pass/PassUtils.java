/*
 * Final class that declares no members and provides no behavior.
 */
package com.xiaomi.pass;

public final class PassUtils {
}
