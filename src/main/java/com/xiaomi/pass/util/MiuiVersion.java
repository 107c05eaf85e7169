/*
 * Loads the MIUI version code and name from build.prop in the system root directory on first
 * access and caches them in static fields.
 */
package com.xiaomi.pass.util;

import android.os.Environment;

import com.xiaomi.pass.log.PassLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import miui.util.IOUtils;

public class MiuiVersion {
    private static final String VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String VERSION_NAME_KEY = "ro.miui.ui.version.name";

    private static boolean initialized = false;
    private static String versionCode;
    private static String versionName;

    private MiuiVersion() {

    }

    public static String getVersionCode() {
        if(!initialized) {
            init();
        }
        return versionCode;
    }

    public static String getVersionName() {
        if(!initialized) {
            init();
        }
        return versionName;
    }

    /**
     * initialized is set only after a successful load, so a failed read is retried on every later
     * getter call and each value stays null until then.
     */
    private static void init() {
        FileInputStream in = null;
        try {
            Properties properties = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            in = new FileInputStream(file);
            properties.load(in);
            versionCode = properties.getProperty(VERSION_CODE_KEY, null);
            // A key absent from the file yields null, and that null is still cached as loaded.
            versionName = properties.getProperty(VERSION_NAME_KEY, null);
            initialized = true;
        } catch (Exception e) {
            PassLog.logException(e);
        } finally {
            // in is still null here when the file could not be opened.
            IOUtils.closeQuietly(in);
        }
    }
}
