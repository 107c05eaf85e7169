/*
 * Intent extra names, each prefixed com.miui.share.extra., plus integer share-type codes.
 */
package com.miui.share;

public class ShareExtras {

    public static final String EXTRA_URL = "com.miui.share.extra.url";
    public static final String EXTRA_WEB_PAGE_URL = "com.miui.share.extra.web_page_url";

    public static final String EXTRA_IMAGE_URL = "com.miui.share.extra.image_url";
    public static final String EXTRA_IMAGE_WIDTH = "com.miui.share.extra.image_width";
    public static final String EXTRA_IMAGE_BACKGROUND = "com.miui.share.extra.image_background";

    public static final String EXTRA_IMAGE_THUMB_WIDTH = "com.miui.share.extra.image_thumb_width";
    public static final String EXTRA_IMAGE_THUMB_HEIGHT = "com.miui.share.extra.image_thumb_height";

    public static final String EXTRA_SERVER_SHARE_TEXT = "com.miui.share.extra.server_share_text";
    public static final String EXTRA_SERVER_SHARE_APPEND_TEXT = "com.miui.share.extra.server_share_append_text";
    public static final String EXTRA_SERVER_SHARE_APP_NAME = "com.miui.share.extra.server_share_app_name";
    public static final String EXTRA_SERVER_SHARE_JSON = "com.miui.share.extra.server_share_json";
    public static final String EXTRA_SERVER_SHARE_TEMPLATE = "com.miui.share.extra.server_share_template";

    /**
     * EXTRA_SHARE_TYPE and EXTRA_SHARE_TYPE_KEY hold the same string, so either name reads and
     * writes the same extra.
     */
    public static final String EXTRA_SHARE_TYPE = "com.miui.share.extra.share_type";
    public static final String EXTRA_SHARE_TYPE_KEY = "com.miui.share.extra.share_type";

    /**
     * NONE and DEFAULT are both 0, so a stored 0 cannot tell them apart; the other types run from
     * 1 to 4.
     */
    public static final int SHARE_TYPE_NONE = 0;
    public static final int SHARE_TYPE_DEFAULT = 0;

    public static final int SHARE_TYPE_WEB = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_SERVER = 3;
    public static final int SHARE_TYPE_MUSIC = 4;

}
