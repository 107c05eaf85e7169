/*
 * Shows the licence dialog over an otherwise empty activity as soon as it is created.
 * LicenseDeclineListener and LicenseAcceptListener handle the two buttons. setCancelable(false)
 * stops back or an outside tap from dismissing it, so one of the buttons must be pressed.
 */
package com.xiaomi.pass;

import android.os.Bundle;
import android.view.View;

import miui.app.Activity;
import miui.app.AlertDialog;

public class PassLicenseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLicenseDialog();
    }

    private void showLicenseDialog() {
        View msgView = View.inflate(this, R.layout.pass_license_message, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.license_title))
                .setView(msgView)
                .setNegativeButton(getString(R.string.license_negative), new LicenseDeclineListener(this))
                .setPositiveButton(getString(R.string.license_positive), new LicenseAcceptListener(this)).show();
        alertDialog.setCancelable(false);
    }
}
