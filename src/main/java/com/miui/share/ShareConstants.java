/*
 * Public constants: one fixed request code, a default limit of 100, and string names for app ids,
 * keys and app details, each holding its own name spelled in lower case.
 */
package com.miui.share;

public class ShareConstants {

    public static final int WECHAT_REQUEST_CODE = 0x80cd;

    public static final int DEFAULT_LIMIT = 100;

    public static final String WECHAT_APP_ID = "wechat_app_id";
    public static final String MILIAO_APP_ID = "miliao_app_id";
    public static final String MILIAO_VIP_ID = "miliao_vip_id";
    public static final String WEIBO_APP_KEY = "weibo_app_key";
    public static final String WEIBO_REDIRECT_URL = "weibo_redirect_url";
    public static final String WEIBO_SCOPE = "weibo_scope";

    @Deprecated
    public static final String XIAOMI_SERVICE_ID = "xiaomi_service_id";

    public static final String APP_PACKAGE_NAME = "app_package_name";
    public static final String APP_NAME = "app_name";

    public static final String ENDNOTE = "endnote";

}
