/*
 * Job of fixed type 15 that hands its stored intent to the service's handleIntent when run.
 * getDesc reads the intent's action, so the intent must be non-null.
 */
package com.xiaomi.push.service;

import android.content.Intent;

class IntentJob extends Job {
    private Intent mIntent = null;
    final XMPushService service;

    public IntentJob(XMPushService service, Intent intent) {
        super(15);
        this.service = service;
        mIntent = intent;
    }

    @Override
    public void execute() {
        service.handleIntent(mIntent);
    }

    @Override
    public String getDesc() {
        return "Handle intent action = " + mIntent.getAction();
    }
}
