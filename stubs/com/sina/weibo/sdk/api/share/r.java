/*
 * Stand-in for the Weibo SDK's send-message request: Eh transaction, bc message.
 */
package com.sina.weibo.sdk.api.share;

public class r {
    public String Eh;
    public com.sina.weibo.sdk.api.d bc;
}
