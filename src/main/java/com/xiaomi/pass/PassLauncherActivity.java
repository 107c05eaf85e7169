package com.xiaomi.pass;

import android.content.Intent;
import android.os.Bundle;

import miui.app.Activity;

/**
 * Trampoline that forwards to the tab activity with the launcher flag set, then closes itself.
 */
public class PassLauncherActivity extends Activity {

    public static final String EXTRA_LAUNCHER = "launcher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shortcut start passes the licence too: until it is accepted, the main screen asks for it.
        final Intent i = new Intent(this, PassPreferences.isCtaShowAgain() ? PassMainActivity.class : PassTabActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(EXTRA_LAUNCHER, true);
        // Runs after putExtra, so an incoming "launcher" extra would replace the one set above.
        i.putExtras(getIntent());
        startActivity(i);
        finish();
    }
}
