/*
 * Holds the shared corner radius and the web-service endpoint URLs, all fixed once when the class
 * is first loaded. Every endpoint is the base URL plus a path, and the base URL is plain HTTP on
 * the debug host or HTTPS on the release host depending on isDebug.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.util.DimenUtils;

public class PassConstants {
    public final static int CORNER_RADII = DimenUtils.dpToPx(6.33f);
    /**
     * Read only during class initialization, so setting it later changes none of the final URLs
     * below.
     */
    public static boolean isDebug = false;

    public static String XIAOMI_CARD_WEBSERVICE_DOMAIN = isDebug?"dev-host.example":"api.pass.example";
    public final static String XIAOMI_CARD_WEBSERVICE_BASE_URL = isDebug?"http://"+XIAOMI_CARD_WEBSERVICE_DOMAIN+"/v2":"https://"+XIAOMI_CARD_WEBSERVICE_DOMAIN+"/v2";
    public final static String GET_PASS_LIST = XIAOMI_CARD_WEBSERVICE_BASE_URL + "/pass";
    public final static String CLEAR_INVALID_PASS = XIAOMI_CARD_WEBSERVICE_BASE_URL + "/clear";
    public final static String GET_RECOMMENDED_PASS_LIST = XIAOMI_CARD_WEBSERVICE_BASE_URL + "/rec";
    public final static String ADD2PASSBOOK =  XIAOMI_CARD_WEBSERVICE_BASE_URL + "/add";
    public final static String FEEDBACK =  XIAOMI_CARD_WEBSERVICE_BASE_URL + "/feedback";
    public final static String PASS_SYNC =  XIAOMI_CARD_WEBSERVICE_BASE_URL + "/sync";
    public final static String PASS_STATUS =  XIAOMI_CARD_WEBSERVICE_BASE_URL + "/status";
    public final static String UPLOAD_PASS_USE_INFO =  XIAOMI_CARD_WEBSERVICE_BASE_URL + "/use";
}
