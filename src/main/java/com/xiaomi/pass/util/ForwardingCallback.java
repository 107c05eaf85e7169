/*
 * Wraps a ProgressListener and forwards only onProgress to the delegate; the start, success and
 * finish calls are absorbed here and are never passed on.
 */
package com.xiaomi.pass.util;

final class ForwardingCallback implements ProgressListener {
    final ProgressListener delegate;

    ForwardingCallback(ProgressListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long bytesRead, long contentLength) {
        this.delegate.onProgress(bytesRead, contentLength);
    }

    @Override
    public void onSuccess(String str) {

    }

    @Override
    public void onFinish() {
    }
}
