/*
 * Checks that a broadcast carrying a url and a bitmap reaches the callback registered for that
 * url. It also checks that the bitmap can then be read back through getBitmap. The callback
 * records the bitmap and then the url, so two entries are expected and the second one is the url.
 */
package com.miui.hybrid.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconBitmapReceiverTest {

    @Test
    public void bitmapReachesRegisteredCallback() {
        final List<Object> received = new ArrayList<Object>();
        IconBitmapReceiver.addCallback("icon://a", new BitmapCallback() {
            @Override
            public void onBitmapReceived(Bitmap bitmap, String url) {
                received.add(bitmap);
                received.add(url);
            }
        });
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.miui.hybrid.accessory.SEND_ICON_BITMAP")
                .putExtra("url", "icon://a").putExtra("bitmap", bitmap));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        // assertSame requires the very object that was sent, not just an equal bitmap.
        assertSame(bitmap, IconBitmapReceiver.getBitmap("icon://a"));
        assertEquals("icon://a", received.get(1));
    }
}
