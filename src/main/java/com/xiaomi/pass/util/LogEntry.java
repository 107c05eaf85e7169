/*
 * Mutable log record holding a type, a detail and optional JSON extras that are created on the
 * first putExtra. getTypeName maps the type through CategoryConfig.
 */
package com.xiaomi.pass.util;

import com.xiaomi.pass.CategoryConfig;
import com.xiaomi.pass.log.PassLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEntry {

    public String type;
    public String detail;
    public JSONObject extras;

    public int logSource = 1;

    public LogEntry(){
    }

    public String getExtra(String key, String deft){
        // Returns null rather than deft when no extra was ever put.
        return extras == null ? null : extras.optString(key, deft);
    }

    public void putExtra(String key, String value){
        if(extras == null){
            extras = new JSONObject();
        }
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            // A failed put is only logged, and the extra is skipped.
            PassLog.logException(e);
        }
    }

    public String getTypeName(){
        return CategoryConfig.getCategoryCode(this.type);
    }

    @Override
    public String toString() {
        return "type:" + type + " | detail:" + detail + " | extras:"+extras
          + " | logSource:"+logSource;
    }
}
