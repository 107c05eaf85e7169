/*
 * Callback that ActivityResultManager calls with a result whose request code it was registered
 * under.
 */
package com.miui.share;

import android.content.Intent;

public interface ActivityResultListener {

    public void onActivityResult(int requestCode, int resultCode, Intent intent);

}
