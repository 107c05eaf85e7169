/*
 * Hashes the string's bytes in the default charset with MD5 into 32 lowercase hex characters;
 * md5Short keeps characters 8 to 23.
 */
package com.xiaomi.pass.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static String toHex(byte val) {
        // This maps a signed byte to 0 to 255, so -1 becomes 127 + 128 = 255, written as ff;
        // values below 16 get a leading zero.
        int i = (val & 0x7F) + (val < 0 ? 128 : 0);
        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }

    public static String md5(String value) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuffer res = new StringBuffer();
        messageDigest.update(value.getBytes());
        byte[] digest = messageDigest.digest();
        for (byte b : digest) {
            res.append(toHex(b));
        }
        return res.toString();
    }

    public static String md5Short(String value) {
        return md5(value).subSequence(8, 24).toString();
    }
}
