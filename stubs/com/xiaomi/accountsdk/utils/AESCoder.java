/*
 * Stand-in for the account SDK's AESCoder. The plain SecureRequest stand-in encrypts
 * nothing, so the coder is only handed on and its key is not kept.
 */
package com.xiaomi.accountsdk.utils;

public class AESCoder implements CryptCoder {
    public AESCoder(String key) {
    }
}
