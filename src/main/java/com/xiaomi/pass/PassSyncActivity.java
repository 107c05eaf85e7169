/*
 * Sync settings screen whose two controls only show toasts. The switch shows under_dev and leaves
 * the screen open; the confirm button shows confirm_dev and closes it. No sync state is read or
 * stored here.
 */
package com.xiaomi.pass;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import miui.app.Activity;

public class PassSyncActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_sync_layout);
        findViewById(R.id.sync_switch).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sync_switch:
                Toast.makeText(this, R.string.under_dev, Toast.LENGTH_SHORT).show();
                break;
            case R.id.confirm_btn:
                Toast.makeText(this, R.string.confirm_dev, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

}
