package com.xiaomi.pass;

/**
 * Holds the name of the push-receive permission string.
 */
public final class PushPermissions {
    public static final String PERMISSION_MIPUSH_RECEIVE = "com.xiaomi.pass.permission.MIPUSH_RECEIVE";
}
