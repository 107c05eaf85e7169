/*
 * Checks on a background thread whether the fragment's activity has a home-screen shortcut through
 * ShortcutHelper, then sets the fragment's tip view visibility on the main thread.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.pass.util.ShortcutHelper;

@SuppressWarnings({"rawtypes", "unchecked"})
class ShortcutCheckTask extends AsyncTask<Object, Object, Boolean> {
    final MyPassFragment fragment;

    // The fragment supplies both the context for the check and the tipView that onPostExecute
    // changes, so it must still hold its views when the task finishes.
    ShortcutCheckTask(MyPassFragment myPassFragment) {
        this.fragment = myPassFragment;
    }

    @Override // android.os.AsyncTask
    protected Boolean doInBackground(Object... objArr) {
        return Boolean.valueOf(ShortcutHelper.hasShortcut(this.fragment.getActivity()));
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Boolean hasShortcut) {
        // The tip is shown only when no shortcut exists and hidden when one does.
        if (hasShortcut.booleanValue()) {
            this.fragment.tipView.setVisibility(View.GONE);
        } else {
            this.fragment.tipView.setVisibility(View.VISIBLE);
        }
    }
}
