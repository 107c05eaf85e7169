/*
 * Checks three of the app's helpers by calling each one directly and comparing it with a value the
 * test works out itself: an MD5 hex digest, JSON copied into a class's public fields, and the
 * near-expiry notice text.
 */
package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;

import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.util.Md5Util;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.utils.ExpireDataUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's helpers: the MD5 of a text, JSON into an object's fields, the notice of a pass's near end. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The fields are boxed types, so fromJson has to fill Integer, Boolean and Long fields from
     * JSON values matched by field name.
     */
    public static class Counts {
        public Integer count;
        public Boolean on;
        public Long since;
    }

    @Test
    public void md5HashesEveryByteOfANonAsciiText() throws Exception {
        String text = "\u4f18\u60e0\u5238"; // three characters, more bytes
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        // The expected value is the JDK's MD5 of the default-charset bytes, written as 32
        // lowercase hex digits; %032x keeps any leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), Md5Util.md5(text));
    }

    @Test
    public void fromJsonFillsBoxedFields() {
        Counts counts = PassUtils.fromJson(Counts.class, "{\"count\":3,\"on\":true,\"since\":5}");
        assertEquals(Integer.valueOf(3), counts.count);
        assertEquals(Boolean.TRUE, counts.on);
        assertEquals(Long.valueOf(5), counts.since);
    }

    @Test
    public void passEndingInTwoDaysGetsItsNotice() {
        BasicPassInfo info = new BasicPassInfo();
        // This is two days ahead minus one hour, which is now + 172800000 - 3600000 ms, so the end
        // falls inside the second day and the notice should say 2.
        info.validEndDate = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L - 3600 * 1000L;
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_day, 2),
                ExpireDataUtils.getPassExpiredTimeInfo(info));
    }
}
