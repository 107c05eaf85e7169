/*
 * Holds a URL and its parameters and fetches the response body through HttpRequests, using the
 * application context from AppContextHolder.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.AppContextHolder;

import java.util.List;

final class PlainRequest implements ResponseProvider {

    final String url;
    final List  params;

    PlainRequest(String url, List params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public String getResponseBody() {
        // Passes false as the flag where TimeoutRequest passes true to the same call. Whatever the
        // call returns is handed back unchanged.
        return HttpRequests.requestSecureString(AppContextHolder.getAppContext(), false, this.url, this.params);
    }
}
