/*
 * Stand-in for the WeChat open SDK's API factory (under the name the share library calls). The
 * WeChat SDK is served by no registry under this package.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class e {

    public static g v(Context context, String appId) {
        return new g(context, appId);
    }
}
