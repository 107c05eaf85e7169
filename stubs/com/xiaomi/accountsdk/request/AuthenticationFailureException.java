/*
 * Stand-in for the account SDK's AuthenticationFailureException, which no registry serves.
 */
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
