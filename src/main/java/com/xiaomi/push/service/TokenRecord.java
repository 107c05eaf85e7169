/*
 * A plain mutable holder pairing a token with a timestamp, which starts at zero.
 */
package com.xiaomi.push.service;

public class TokenRecord {
    public String token;
    public long timestamp = 0;
}
