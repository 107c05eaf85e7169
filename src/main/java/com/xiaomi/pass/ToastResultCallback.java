/*
 * Shows either the share-succeeded or the share-failed toast on the activity, depending on the
 * boolean result.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.ResultCallback;

class ToastResultCallback implements ResultCallback<Boolean> {
    final PassTabActivity activity;

    ToastResultCallback(PassTabActivity activity) {
        this.activity = activity;
    }

    public void onResult(Boolean result) {
        // The result must be non-null, since it is unboxed here.
        if (result.booleanValue()) {
            PassUtils.showToastResource(this.activity, R.string.str_share_to_mipass_succ);
        } else {
            PassUtils.showToastResource(this.activity, R.string.str_share_to_mipass_fail);
        }
    }
}
