/*
 * Notified after a non-null authorization bundle has been handled.
 */
package com.miui.share.weibo;

public interface WeiboAuthListener
{
    public void onAuthorized();
}
