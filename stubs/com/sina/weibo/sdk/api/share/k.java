/*
 * Stand-in for the Weibo SDK's share response: Ef is the error code, 0 for success.
 */
package com.sina.weibo.sdk.api.share;

public class k {
    public int Ef;
}
