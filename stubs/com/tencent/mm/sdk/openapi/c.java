/*
 * Stand-in for the WeChat open SDK's send-message request: transaction, message and scene
 * (0 chat, 1 moments).
 */
package com.tencent.mm.sdk.openapi;

public class c {
    public String Eh;
    public WXMediaMessage sd;
    public int se;
}
