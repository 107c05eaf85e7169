/*
 * Shared keys, status codes and endpoints for ad-action tracking.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

class TraceConstants {
    public static final String USER_ID = "userId";
    public static final String IMEI = "imei";
    public static final String IP = "ip";
    public static final String ACTION_TYPE = "actionType";
    public static final String ACTION_TIME = "actionTime";
    public static final String SHOW_TYPE = "showType";
    public static final String CONTENT = "content";

    /**
     * STATUS_ERROR and STATUS_FAILED share the value 1, so a status of 1 does not say which one
     * was meant.
     */
    public static final int STATUS_CANCELLED = 2;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_FAILED = 1;
    /**
     * sendAdLog returns 0 only for an HTTP 200 response.
     */
    public static final int STATUS_OK = 0;
    /**
     * Key strings for ad list entries and the action names click, remove, close, received and
     * show.
     */
    public static final String AD_LIST = "adList";
    public static final String AD_ID = "adId";
    public static final String INDEX = "index";
    public static final String CLICK = "click";
    public static final String REMOVE = "remove";
    public static final String CLOSE = "close";
    public static final String RECEIVED = "received";
    public static final String SHOW = "show";
    public static final String TRACE_STATUS = "tracestatus";

    /**
     * sendAdLog posts to LOG_URL, not to this test endpoint.
     */
    static final String TEST_LOG_URL = "http://test.new.api.ad.example/logNotificationAdActions";
    static final String LOG_URL = "http://new.api.ad.example/logNotificationAdActions";
    public static final String LOG_TAG = "tracelogtag";
}
