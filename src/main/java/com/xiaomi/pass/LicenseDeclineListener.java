/*
 * Decline button handler: records that the prompt must be shown again, returns result 0
 * (RESULT_CANCELED) and closes the activity with no transition animation.
 */
package com.xiaomi.pass;

import android.content.DialogInterface;

class LicenseDeclineListener implements DialogInterface.OnClickListener {
    final PassLicenseActivity activity;

    LicenseDeclineListener(PassLicenseActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PassPreferences.setCtaShowAgain(true);
        this.activity.setResult(0);
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
