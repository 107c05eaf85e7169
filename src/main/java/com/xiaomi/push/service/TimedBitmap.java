/*
 * Mutable holder pairing a bitmap with a caller-supplied long timestamp; both fields are public
 * and set unchecked.
 */
package com.xiaomi.push.service;

import android.graphics.Bitmap;

public class TimedBitmap {
    public Bitmap bitmap;
    public long timestamp;

    public TimedBitmap(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
