/*
 * Holder for a request's response code, result, error code and any exception, with all fields
 * public and mutable.
 */
package com.xiaomi.pass.util;

public class RequestResult {
    public int responseCode;
    public int result;
    public int errorCode;
    public Exception exception;

    public RequestResult(int responseCode, int result, int errorCode, Exception exception) {
        this.responseCode = responseCode;
        this.result = result;
        this.errorCode = errorCode;
        this.exception = exception;
    }
}
