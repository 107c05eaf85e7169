/*
 * Upper-cases the first character of a string and leaves the rest unchanged, for example "token"
 * becomes "Token".
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.util.Transformer;

final class CapitalizeConverter implements Transformer<String, String> {

    CapitalizeConverter() {}

    @Override
    public String transform(String input) {

        // Null input returns null; it does not throw.
        if (input == null) {
            return null;
        }

        int length = input.length();
        String result;

        // An empty string stays empty, and a one-character string such as "a" becomes "A".
        if (length <= 1) {
            result = input.toUpperCase();

        } else {
            String firstPart = input.substring(0, 1);
            String secondPart = input.substring(1, length);
            result = firstPart.toUpperCase() + secondPart;
        }

        return result;
    }
}
