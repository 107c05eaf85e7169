/*
 * Stand-in for the account SDK's SimpleRequest: only the reply holder StringContent.
 */
package com.xiaomi.accountsdk.request;

public class SimpleRequest {
    public static class StringContent {
        private final String body;

        public StringContent(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
