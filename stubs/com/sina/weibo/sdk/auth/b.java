/*
 * Stand-in for the Weibo SDK's sign-in listener: i = completed with the result bundle.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface b {
    void i(Bundle values);

    void onCancel();

    void a(WeiboException e);
}
