/*
 * Lets the Back key step back through the web view's history. Once there is no history, the key is
 * not consumed.
 */
package com.xiaomi.pass;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {
    final PassWebFragment fragment;

    WebBackKeyListener(PassWebFragment passWebFragment) {
        this.fragment = passWebFragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Key-up and other actions are never consumed, so each press is handled once, on its down
        // event.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Returns true only when the web view went back. Returning false leaves Back to the rest
        // of the key handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && this.fragment.webView.canGoBack()) {
            this.fragment.webView.goBack();
            handled = true;
        }
        return handled;
    }
}
