package com.xiaomi.pass.http;

/**
 * Hook that the unsigned requests of NetworkUtils take; callers pass null.
 */
public interface RequestCallback {
}
