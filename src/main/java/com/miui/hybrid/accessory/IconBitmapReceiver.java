/*
 * Caches icon bitmaps that arrive in SEND_ICON_BITMAP broadcasts, keyed by their url extra, and
 * notifies any callbacks registered for that url. Callers register with addCallback before the
 * broadcast arrives and can later read the result through getBitmap. onReceive stores every
 * received value, null included, but only a non-null bitmap restarts the delayed MSG_CLEAR_CACHE
 * message and fans out to the url's callbacks. All state is static, so every receiver instance
 * shares one cache and one set of callback lists.
 */
package com.miui.hybrid.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.hybrid.accessory.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconBitmapReceiver extends BroadcastReceiver {

    public static final String TAG = "IconBitmapReceiver";

    private static final String ACTION_SEND_ICON_BITMAP = "com.miui.hybrid.accessory.SEND_ICON_BITMAP";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_BITMAP = "bitmap";
    //url与bitmap缓存清除超时
    private static final long CACHE_TIMEOUT_MS = 30 * 1000;

    /**
     * Used with removeMessages before each send, so this class keeps at most one clear message
     * pending at a time.
     */
    private static final int MSG_CLEAR_CACHE = 1;

    static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /************************ public static methods ***************************/
    public static Bitmap getBitmap(String url) {
        return bitmapCache.get(url);
    }

    //一个url可以有多个BitmapCallback等着回调
    private static Map<String, List<BitmapCallback>> callbacksByUrl = new HashMap<String, List<BitmapCallback>>();
    /**
     * Bound to the main looper, so the delayed message is handled on the UI thread.
     */
    private static Handler handler = new ReceiverHandler(Looper.getMainLooper());
    public static void addCallback(String url, BitmapCallback callback) {
        //url为空的话, 不登记回调
        if (TextUtils.isEmpty(url)) {
            return;
        }

        List<BitmapCallback> callbacks = callbacksByUrl.get(url);
        if (callbacks == null) {
            callbacks = new ArrayList<BitmapCallback>();
            callbacksByUrl.put(url, callbacks);
        }
        // Adding the same callback twice for a url leaves one entry, so it is called once per
        // bitmap.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(String url, BitmapCallback callback) {
        List<BitmapCallback> callbacks = callbacksByUrl.get(url);
        if (callbacks != null) {
            callbacks.remove(callback);
            // Drops the url's entry once its last callback is gone, so the map holds no empty
            // lists.
            if (callbacks.isEmpty()) {
                callbacksByUrl.remove(url);
            }
        }
    }

    /************************ override methods ***************************/
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SEND_ICON_BITMAP.equals(intent.getAction())) {
            final String url = intent.getStringExtra(EXTRA_URL);
            final Bitmap bitmap = intent.getParcelableExtra(EXTRA_BITMAP);
            // The put happens before the null check, so a null delivery still records a null
            // mapping for the url, and getBitmap then returns null for it.
            bitmapCache.put(url, bitmap);
            Logger.info(TAG, "receive bitmap for " + url);

            if (bitmap == null) {
                Logger.error(TAG, "receive null for " + url);
                //DO NOT reset the timer here.
            } else {
                //每次收到一个新的icon, 重置缓存计数器
                handler.removeMessages(MSG_CLEAR_CACHE);
                // Example: bitmaps arriving at 0 s and at 20 s leave one pending message, due at
                // 50 s; a null arriving at 40 s leaves it due at 50 s.
                handler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE, CACHE_TIMEOUT_MS);

                List<BitmapCallback> callbacks = callbacksByUrl.get(url);
                if (callbacks != null) {
                    // Callbacks run synchronously inside onReceive, in the order they were added.
                    for (BitmapCallback callback : callbacks) {
                        if (callback != null) {
                            callback.onBitmapReceived(bitmap, url);
                        }
                    }
                }
            }
        }
    }
}
