/*
 * Reloads the pass list with a PassLoadCallback once the refresh animation ends.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.view.OnAnimationEndListener;

class RefreshListener implements OnAnimationEndListener {
    final MyPassFragment fragment;

    RefreshListener(MyPassFragment myPassFragment) {
        this.fragment = myPassFragment;
    }

    @Override
    public void onAnimationEnd() {
        this.fragment.loadPasses(new PassLoadCallback(this));
    }
}
