/*
 * Stand-in for the Xiaomi account SDK's AESCoder. The plain SecureRequest stand-in encrypts
 * nothing, so this only holds its key.
 */
package com.xiaomi.accountsdk.utils;

public class AESCoder implements CryptCoder {
    private final String key;

    public AESCoder(String key) {
        this.key = key;
    }
}
