/*
 * Stand-in for the push SDK's client entry (aj, the name the code that calls it uses): B sets and
 * C unsets the alias under which the push service reaches this app. The push service is not
 * rebuilt; the stand-in keeps the aliases per app.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class aj {
    public static final Map<String, Set<String>> aliases = new HashMap<>();

    public static synchronized void B(Context context, String alias, String category) {
        Set<String> set = aliases.get(context.getPackageName());
        if (set == null) {
            aliases.put(context.getPackageName(), set = new HashSet<>());
        }
        set.add(alias);
        Logger.log("set alias " + alias);
    }

    public static synchronized void C(Context context, String alias, String category) {
        Set<String> set = aliases.get(context.getPackageName());
        if (set != null) {
            set.remove(alias);
        }
        Logger.log("unset alias " + alias);
    }
}
