package com.xiaomi.pass.http;

import com.xiaomi.pass.AppContextHolder;
import com.xiaomi.pass.util.EventTracker;
import com.xiaomi.pass.util.LogEntry;
import com.xiaomi.pass.util.PassUtils;

import java.net.SocketTimeoutException;
import java.util.List;

final class TimeoutRequest implements ResponseProvider {

    final String url;
    final List  params;

    TimeoutRequest(String url, List params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public String getResponseBody() {

        String result;

        try {
            // keeps the SocketTimeoutException catch below legal
            if (false) {
                throw (SocketTimeoutException) null;
            }
            result = HttpRequests.requestSecureString(AppContextHolder.getAppContext(), true, this.url, this.params);

        } catch (SocketTimeoutException e) {

            LogEntry entry = new LogEntry();
            entry.type = "CATEGORY_VIEW_URL_TIMEOUT";
            entry.detail = url;
            entry.putExtra("IMEI", PassUtils.getDeviceIdMd5());
            // The limit is read when the timeout is caught, so the event records the value
            // TIMEOUT holds at that moment.
            entry.putExtra("TIME_OUT_LIMIT", "" + HttpRequests.TIMEOUT);
            EventTracker.post(entry);
            result = null;
        }

        return result;
    }
}
