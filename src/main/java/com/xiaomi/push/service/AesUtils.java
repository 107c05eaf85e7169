/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding. The key arrives as a
 * Base64 string, and ciphertext travels as Base64 text. Both methods use the same fixed 16-byte
 * IV, set up once in the static block, so text produced by encrypt round-trips through decrypt
 * when given the same key. decrypt swallows every failure and returns null, while encrypt lets
 * each checked exception reach the caller.
 */
package com.xiaomi.push.service;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * Built once at class load and shared by every call; it must stay 16 bytes, the AES block
     * size, or cipher init fails.
     */
    private static final byte[] initVector;

    static {
        byte[] iv = new byte[16];
        iv[0] = 100;
        iv[1] = 23;
        iv[2] = 84;
        iv[3] = 114;
        iv[4] = 72;
        iv[6] = 4;
        iv[7] = 97;
        iv[8] = 73;
        iv[9] = 97;
        iv[10] = 2;
        iv[11] = 52;
        iv[12] = 84;
        iv[13] = 102;
        iv[14] = 18;
        iv[15] = 32;
        initVector = iv;
    }

    public static String decrypt(String key, String data) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(initVector));
            // The ciphertext is Base64-decoded before decryption; a wrong key, bad padding or
            // malformed Base64 all land in the catch and yield null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
        } catch (Exception e) {
            Log.e("AesUtils", "decrypt", e);
            return null;
        }
    }

    public static String encrypt(String key, String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(initVector));
        return new String(Base64.getEncoder().encode(cipher.doFinal(data.getBytes("UTF-8"))));
    }
}
