/*
 * Stand-in for the Weibo SDK's share-API factory.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class d {

    public static n m(Context context, String appKey) {
        return new n(context, appKey);
    }
}
