/*
 * Stand-in for the account SDK's CryptCoder: the type SecureRequest takes for its coder.
 */
package com.xiaomi.accountsdk.utils;

public interface CryptCoder {
}
