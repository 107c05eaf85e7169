/*
 * Stand-in for the account SDK's InvalidResponseException, which no registry serves.
 */
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
