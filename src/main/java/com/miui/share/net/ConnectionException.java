/*
 * Carries the NetworkError that a Connection hook throws to abort a request; execute and
 * sendRequest return mError.
 */
package com.miui.share.net;

import com.miui.share.net.Connection.NetworkError;

public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;
    final Connection owner;
    protected NetworkError mError;
    
    public ConnectionException(Connection owner, NetworkError error) {
        this.owner = owner;
        mError = error;
    }
}
