/*
 * Constants for the pass service API. They cover the production host and base URLs, one full
 * endpoint URL per operation under the v4 path, and a separate user-behavior endpoint. Alongside
 * these sit a sandbox host name, the connectivity-change broadcast action, a debug flag, four
 * numbered mode values and a corner radius in pixels.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.util.DimenUtils;

public class PassApiConfig {
    public static final String ADD_URL = "https://api.vendor.example/v4/add";
    public static final String API_HOST = "api.vendor.example";
    /**
     * Endpoint URLs are written out in full instead of being built from this base, so changing the
     * host or version means editing every constant.
     */
    public static final String API_V4_URL = "https://api.vendor.example/v4";
    public static final String BASE_URL = "https://api.vendor.example";
    public static final String CLEAR_URL = "https://api.vendor.example/v4/clear";
    /**
     * Same string as the platform's connectivity change broadcast action.
     */
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String CONF_URL = "https://api.vendor.example/v4/conf";
    /**
     * Computed once, at class initialization, by converting 6.33 dp to pixels, so it keeps the
     * value from that moment.
     */
    public static final int CORNER_RADIUS_PX = DimenUtils.dpToPx(6.33f);
    public static final String DELETE_URL = "https://api.vendor.example/v4/delete";
    public static final boolean DEBUG = false;
    public static final String DISCOVERY_URL = "https://api.vendor.example/v4/discovery";
    public static final String FAQ_URL = "https://api.vendor.example/v4/faq";
    public static final String FEEDBACK_URL = "https://api.vendor.example/v4/feedback";
    public static final String GET_CODE_URL = "https://api.vendor.example/v4/get_code";
    public static final String GET_TOKEN_URL = "https://api.vendor.example/v4/get_token";
    public static final int MODE_FOUR = 4;
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;
    public static final String PASS_BY_ID_URL = "https://api.vendor.example/v4/pass_by_id";
    public static final String PASS_TEMPLATE_BY_ID_URL = "https://api.vendor.example/v4/pass_template_by_id";
    public static final String PASS_URL = "https://api.vendor.example/v4/pass";
    public static final String RED_POINT_URL = "https://api.vendor.example/v4/red_point";
    public static final String REC_PAGE_URL = "https://api.vendor.example/v4/rec_page";
    /**
     * Differs from API_HOST only by its prefix; none of the URL constants here use it.
     */
    public static final String SANDBOX_API_HOST = "sandbox.api.vendor.example";
    public static final String STATUS_URL = "https://api.vendor.example/v4/status";
    public static final String SYNC_URL = "https://api.vendor.example/v4/sync";
    public static final String TOP_URL = "https://api.vendor.example/v4/top";
    public static final String UNTOP_URL = "https://api.vendor.example/v4/untop";
    /**
     * User behavior reporting sits under the scribe path rather than under v4.
     */
    public static final String USER_BEHAVIOR_URL = "https://api.vendor.example/scribe/user_behavior";
    public static final String USE_URL = "https://api.vendor.example/v4/use";
}
