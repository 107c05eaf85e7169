/*
 * Accept button handler: records that the prompt need not be shown again, returns result -1
 * (RESULT_OK) and closes the activity with no transition animation.
 */
package com.xiaomi.pass;

import android.content.DialogInterface;

class LicenseAcceptListener implements DialogInterface.OnClickListener {
    final PassLicenseActivity activity;

    LicenseAcceptListener(PassLicenseActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PassPreferences.setCtaShowAgain(false);
        this.activity.setResult(-1);
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
