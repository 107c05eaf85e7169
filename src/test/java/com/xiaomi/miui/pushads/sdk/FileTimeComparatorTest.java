/*
 * Checks that FileTimeComparator returns 0 in both argument orders for two files with the same
 * last-modified time.
 */
package com.xiaomi.miui.pushads.sdk;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTimeComparatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesOfTheSameTimeCompareEqual() throws Exception {
        File first = folder.newFile("a");
        File second = folder.newFile("b");
        first.setLastModified(1500000000000L);
        second.setLastModified(1500000000000L);

        // Both orders are checked, because a tie must compare equal either way round.
        assertEquals(0, new FileTimeComparator().compare(first, second));
        assertEquals(0, new FileTimeComparator().compare(second, first));
    }
}
