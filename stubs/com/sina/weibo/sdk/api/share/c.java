/*
 * Stand-in for the Weibo SDK's share-response callback.
 */
package com.sina.weibo.sdk.api.share;

public interface c {
    void a(k response);
}
