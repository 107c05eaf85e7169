/*
 * Callback that performs one share from a title, description, URL and images, returning whether it
 * succeeded.
 */
package com.miui.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface ShareHandler {
    boolean share(String title, String description, String url, ArrayList<Bitmap> images);
}
