/*
 * Package-private fields for an available version, its apk and a diff package, each with URL, hash
 * and size; toString lists every field except source, one per line.
 */
package com.xiaomi.market.sdk;

public class UpdateInfo {
    String host;
    int fitness;

    String updateLog;
    int versionCode;
    String versionName;
    String apkUrl;
    String apkHash;
    long apkSize;
    /**
     * Diff strings start as "" while the other strings start as null, so when unset toString
     * prints a blank for them instead of "null".
     */
    String diffUrl = "";
    String diffHash = "";
    long diffSize;

    /**
     * 当前更新源
     */
    int source;

    @Override
    public String toString() {
        return "UpdateInfo:"
                + "\nhost = " + host
                + "\nfitness = " + fitness
                + "\nupdateLog = " + updateLog
                + "\nversionCode = " + versionCode
                + "\nversionName = " + versionName
                + "\napkUrl = " + apkUrl
                + "\napkHash = " + apkHash
                + "\napkSize = " + apkSize
                + "\ndiffUrl = " + diffUrl
                + "\ndiffHash = " + diffHash
                + "\ndiffSize = " + diffSize;
    }
}
