/*
 * Receives the boolean outcome of a download, as DownloadTask delivers it.
 */
package com.xiaomi.pass.http;

public interface DownloadCallback {
    public void onResult(boolean finish);
}
