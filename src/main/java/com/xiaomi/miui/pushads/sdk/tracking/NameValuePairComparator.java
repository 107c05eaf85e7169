/*
 * Orders name-value pairs by name alone in case-sensitive String order, so pairs with equal names
 * compare as equal.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValuePairComparator implements Comparator<NameValuePair> {

    @Override
    public int compare(NameValuePair nameValuePair1, NameValuePair nameValuePair2) {
        return nameValuePair1.getName().compareTo(nameValuePair2.getName());
    }
}
