/*
 * Turns the body of a response string into a typed result, and may throw JSONException.
 */
package com.xiaomi.pass.http;

import org.json.JSONException;

public interface Parser<T> {

    T parse(String data) throws JSONException;
}
