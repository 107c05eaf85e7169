/*
 * Stand-in for the account SDK's ExtendedAuthToken: an auth token string
 * "<authToken>,<security>" split into its two parts.
 */
package com.xiaomi.accountsdk.account.data;

public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    public static ExtendedAuthToken parse(String token) {
        int comma = token.indexOf(',');
        return comma < 0 ? new ExtendedAuthToken(token, null)
                : new ExtendedAuthToken(token.substring(0, comma), token.substring(comma + 1));
    }
}
