package com.xiaomi.market.sdk;

/**
 * 封装网络请求回调
 *
 */
public interface UpdateCallback {
    /**
     * Receives the result code of an update request together with its UpdateInfo.
     */
    void onResult(int resultcode, UpdateInfo updateInfo);
}
