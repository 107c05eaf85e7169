/*
 * Holds one request's error code, message and parsed payload; code 0 means success, and the
 * default is -1.
 */
package com.xiaomi.pass.http;

public class HttpResponse<T> {
    public int mErrorCode;
    
    public String mErrorMessage;
    
    public T mData;
    
    public HttpResponse() {
        mErrorCode = -1;
        mErrorMessage = null;
        mData = null;
    }
    
    public boolean isSuccess() {
        return mErrorCode == 0;
    }
}
