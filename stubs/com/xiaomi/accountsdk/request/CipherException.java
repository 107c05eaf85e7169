/*
 * Stand-in for the account SDK's CipherException, which no registry serves.
 */
package com.xiaomi.accountsdk.request;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }
}
