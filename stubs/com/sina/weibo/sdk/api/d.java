/*
 * Stand-in for the Weibo SDK's multi-part message: RY text, RZ image.
 */
package com.sina.weibo.sdk.api;

public class d {
    public TextObject RY;
    public ImageObject RZ;
}
