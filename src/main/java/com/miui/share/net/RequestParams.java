/*
 * Collects named string parameters in a TreeMap, so each name appears once and names come out in
 * sorted order. They can be rendered as a raw string joined by a chosen separator or as a
 * URL-encoded query string. Creating an instance normally installs it as the owner Connection's
 * params, replacing any earlier one.
 */
package com.miui.share.net;

import android.text.TextUtils;

import java.util.TreeMap;

public class RequestParams {

    private boolean skipEmptyValues;

    private TreeMap<String, String> entries;

    final Connection owner;

    /**
     * With setParams false the instance is built without touching owner.params.
     */
    public RequestParams(Connection owner, boolean setParams) {
        this.owner= owner;
        skipEmptyValues= false;
        entries= new TreeMap<String, String>();
        skipEmptyValues= false;
        if (setParams) {
            owner.params = this;
        }
    }

    public RequestParams(Connection owner) {
        this(owner, true);
    }

    public void setSkipEmptyValues(boolean skip) {
        skipEmptyValues= skip;
    }

    /**
     * With skipping off, a null or empty value is stored as "", giving "name=" in the query; with
     * it on, the call is ignored and any earlier value for the name stays.
     */
    public RequestParams putString(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            if (skipEmptyValues) {
                return this;
            }
            value= "";
        }
        entries.put(name, value);

        return this;
    }

    /**
     * Only null counts as empty here; an empty string or any other object is stored through
     * String.valueOf.
     */
    public RequestParams putObject(String name, Object value) {
        if (value == null) {
            if (skipEmptyValues) {
                return this;
            }
            value= "";
        }
        entries.put(name, String.valueOf(value));

        return this;
    }

    public RequestParams putBoolean(String name, boolean value) {
        entries.put(name, String.valueOf(value));

        return this;
    }

    public RequestParams putInt(String name, int value) {
        entries.put(name, String.valueOf(value));

        return this;
    }

    public String get(String name) {
        return entries.get(name);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public String toString() {
        return toString('&');
    }

    public String toString(char sep) {
        if (entries.isEmpty()) {
            return "";
        }

        StringBuilder sb= new StringBuilder();
        for (String key : entries.keySet()) {
            Connection.appendParamChar(sb, key, entries.get(key), sep);
        }

        return sb.toString();
    }

    public String toQueryString() {
        return toQueryString("UTF-8");
    }

    /**
     * Keys are joined raw and only values are encoded, e.g. putString("b", "x y") and putInt("a",
     * 1) give "a=1&b=x+y".
     */
    public String toQueryString(String charset) {
        if (entries.isEmpty()) {
            return "";
        }

        StringBuilder sb= new StringBuilder();
        for (String key : entries.keySet()) {
            Connection.appendParamEncoded(sb, key, entries.get(key), charset);
        }

        return sb.toString();
    }
    
    /**
     * Returns the live map, so changes to it alter the request.
     */
    public TreeMap<String, String> getMap() {
        return entries;
    }
}
