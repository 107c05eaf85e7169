/*
 * Stand-in for the account SDK's AccessDeniedException, which no registry serves.
 */
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
