/*
 * Reports start, progress, success with a temp file path, and finish.
 */
package com.xiaomi.pass.util;

public interface ProgressListener {

    public void onProgress(long loaded, long total);

    public void onStart();

    public void onSuccess(String tempFile);

    public void onFinish();
}
