package com.xiaomi.pass.http;

import com.xiaomi.pass.AppContextHolder;

import java.util.List;

final class PlainRequest implements ResponseProvider {

    final String val$url;
    final List  val$params;

    PlainRequest(String str, List list) {
        this.val$url = str;
        this.val$params = list;
    }

    @Override
    public String getResponseBody() {
        // Passes false as the second argument, where TimeoutRequest passes true; the body is
        // returned unchanged.
        return HttpRequests.requestSecureString(AppContextHolder.getAppContext(), false, this.val$url, this.val$params);
    }
}
