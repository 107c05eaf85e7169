/*
 * Supplies a raw reply body; executeWithRetry may call it twice on authentication failure.
 */
package com.xiaomi.pass.http;

import com.xiaomi.accountsdk.request.AuthenticationFailureException;

import java.io.IOException;

public interface ResponseProvider {
    public String getResponseBody() throws IOException, AuthenticationFailureException;
}
