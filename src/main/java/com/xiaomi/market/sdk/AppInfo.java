/*
 * Mutable record of one package's name, display name, version, signature, install path, apk hash
 * and system flag; instances come only from create, which sets the package name and leaves every
 * other field at its default for the caller to fill.
 */
package com.xiaomi.market.sdk;

import android.text.TextUtils;

import java.io.File;

/**
 * 获取应用信息
 */
public class AppInfo {
    /**
     * 包名
     */
    public String packageName = "";

    /**
     * 默认显示名
     */
    public String displayName = "";

    /**
     * 当前apk的版本code
     */
    public int versionCode = 0;

    /**
     * 当前apk的版本name
     */
    public String versionName = "";

    /**
     * apk包签名
     */
    public String signature = "";

    /**
     * Apk的安装位置
     */
    public String sourceDir = "";

    /**
     * Apk包hash
     */
    public String apkHash = "";

    /**
     * 是否为系统应用
     */
    public boolean isSystem = false;

    private AppInfo() {
    }

    /**
     * 根据package创建AppInfo对象
     *
     * @param packageName 要检查更新的应用的包名
     * @return 创建的AppInfo对象
     */
    public static AppInfo create(String packageName) {
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = packageName;
        return appInfo;
    }

    /**
     * Returns null when sourceDir is empty, else a preset apkHash wins; only when apkHash is empty
     * is the file at sourceDir passed to Md5Utils.encodeMD5, and that result is not stored, so
     * each such call reads the file again.
     */
    public String getApkHash() {
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        else if (TextUtils.isEmpty(apkHash)) {
            return Md5Utils.encodeMD5(new File(sourceDir));
        }
        else {
            return apkHash;
        }
    }
}
