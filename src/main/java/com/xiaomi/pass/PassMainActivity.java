/*
 * Gates the tab screen behind the licence. While isCtaShowAgain is true it starts
 * PassLicenseActivity for a result and stays open until that returns. Otherwise it forwards to
 * PassTabActivity and closes. A RESULT_OK from the licence screen forwards the same way; any other
 * result just closes.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.pass.log.PassLog;

import miui.app.Activity;

public class PassMainActivity extends Activity {

    public static final String ACTION_MAIN = "com.xiaomi.pass.MAIN_ACTIVITY";

    private static final int REQUEST_LICENSE = 1;
    public static final String EXTRA_SOURCE_FROM_MAIN = "SOURCE_FROM_MAIN";
    public static final String EXTRA_SCHEMA_DATA = "schema_data";
    public static final String EXTRA_SCHEMA_ACTION = "shema_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassLog.v(" PassMainActivity Data: " + getIntent().getDataString());
        if (PassPreferences.isCtaShowAgain()) {
            Intent intent = new Intent(PassMainActivity.this, PassLicenseActivity.class);
            startActivityForResult(intent, REQUEST_LICENSE);
            // Zero animations move to the licence dialog with no transition.
            overridePendingTransition(0, 0);
        } else {
            launchTabActivity();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LICENSE) {
            if (resultCode == RESULT_OK) {
                launchTabActivity();
            }
            finish();
        }
    }

    private void launchTabActivity() {
        Intent i = new Intent(PassMainActivity.this, PassTabActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The original extras are carried over, plus the data URI as EXTRA_SCHEMA_DATA (only when
        // non-empty), the action and the from-main flag. CLEAR_TOP with SINGLE_TOP reuses a
        // running tab activity.
        i.putExtras(getIntent());

        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            i.putExtra(EXTRA_SCHEMA_DATA, getIntent().getDataString());
        }
        i.putExtra(EXTRA_SCHEMA_ACTION, getIntent().getAction());
        i.putExtra(EXTRA_SOURCE_FROM_MAIN, true);
        startActivity(i);
    }
}
