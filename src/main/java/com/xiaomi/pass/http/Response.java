/*
 * Carries either data or an error code and message from a request. A result counts as successful
 * only when the code equals RESPONSE_OK.
 */
package com.xiaomi.pass.http;

public class Response<T> {

    public static final int RESPONSE_OK     =  0;
    public static final int RESPONSE_ERROR  = -2;
    public static final int RESPONSE_UNDEFINED = -1;

    public int    mErrorCode;
    public String mErrorMessage;
    public T      mData;

    public Response() {
        // A new empty Response has the code -1, so isSuccess is false until the code is set to 0.
        mErrorCode = RESPONSE_UNDEFINED;
        mErrorMessage = null;
        mData = null;
    }

    public Response(int errorCode, Exception exception, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mData = null;
    }

    public Response(T data) {
        // Setting data sets the code to 0, so isSuccess is true even when data is null.
        mErrorCode = RESPONSE_OK;
        mErrorMessage = null;
        mData = data;
    }

    public boolean isSuccess() {
        return mErrorCode == RESPONSE_OK;
    }
}
