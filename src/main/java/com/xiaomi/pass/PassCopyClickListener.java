/*
 * Handles a tap on a pass. A non-empty pass code is copied to the clipboard and confirmed with a
 * short toast. Navigation to the pass and the event record then happen on every tap, with or
 * without a code.
 */
package com.xiaomi.pass;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.util.EventTracker;
import com.xiaomi.pass.util.PassNavigator;
import com.xiaomi.pass.util.PassUtils;

class PassCopyClickListener implements View.OnClickListener {
    final MyPassPagerAdapter adapter;
    final Pass pass;

    PassCopyClickListener(MyPassPagerAdapter myPassPagerAdapter, Pass pass) {
        this.adapter = myPassPagerAdapter;
        this.pass = pass;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!TextUtils.isEmpty(this.pass.passCode)) {
            PassUtils.copyToClipboard(this.pass.passCode);
            Toast.makeText(this.adapter.activity, R.string.copied, Toast.LENGTH_SHORT).show();
        }
        PassNavigator.navigate(this.adapter.activity, this.pass);
        EventTracker.recordEvent("2000000", "2000003");
    }
}
