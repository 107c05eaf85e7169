/*
 * Returns the response text unchanged, doing no JSON work.
 */
package com.xiaomi.pass.http;

final class StringParser implements Parser<Object> {

    StringParser() {}

    @Override
    public Object parse(String data) {
        return data;
    }
}
