/*
 * Routes an activity result to a Weibo share session, then unregisters the listener for that
 * request code, so one registration handles a single result and share must register again for the
 * next.
 */
package com.miui.share.weibo;

import android.content.Intent;

import com.miui.share.ActivityResultListener;
import com.miui.share.ActivityResultManager;

class ActivityResultAdapter
    implements ActivityResultListener
{
    final WeiboShareSession session;

    ActivityResultAdapter(WeiboShareSession weiboShareSession)
    {
        super();
        session = weiboShareSession;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        session.onActivityResult(requestCode, resultCode, data);
        ActivityResultManager.getInstance().unregisterListener(requestCode);
    }

}
