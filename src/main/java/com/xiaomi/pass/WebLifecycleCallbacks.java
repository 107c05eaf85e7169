/*
 * Ties a WebJsBridge to one activity through the application-wide lifecycle callbacks. Resume and
 * pause of that activity are forwarded to the bridge. When the activity is destroyed, the bridge
 * releases its listeners, and this object unregisters itself and drops the activity. Events for
 * all other activities are ignored.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class WebLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final WebJsBridge bridge;
    /**
     * Strong reference kept until onActivityDestroyed; it is compared by identity, because every
     * activity's events arrive here.
     */
    private Activity activity;

    public WebLifecycleCallbacks(WebJsBridge webJsBridge, Activity act) {
        this.bridge = webJsBridge;
        this.activity = act;
    }

    public void onActivityCreated(Activity act, Bundle bundle) {
        if (act != this.activity) {
        }
    }

    public void onActivityStarted(Activity act) {
        if (act != this.activity) {
        }
    }

    public void onActivityResumed(Activity act) {
        if (act == this.activity) {
            this.bridge.onResume();
        }
    }

    public void onActivityPaused(Activity act) {
        if (act == this.activity) {
            this.bridge.onPause();
        }
    }

    public void onActivityStopped(Activity act) {
        if (act != this.activity) {
        }
    }

    public void onActivitySaveInstanceState(Activity act, Bundle bundle) {
        if (act != this.activity) {
        }
    }

    public void onActivityDestroyed(Activity act) {
        if (act == this.activity) {
            bridge.onDestroyed();
            PassApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
            this.activity = null;
        }
    }
}
