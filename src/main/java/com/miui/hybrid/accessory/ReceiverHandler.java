package com.miui.hybrid.accessory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Clears the bitmap cache of IconBitmapReceiver once no new icon came in for a while.
 */
class ReceiverHandler extends Handler {

    private static final int MSG_CLEAR_CACHE = 1;

    ReceiverHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CLEAR_CACHE) {
            IconBitmapReceiver.bitmapCache.clear();
        }
    }
}
