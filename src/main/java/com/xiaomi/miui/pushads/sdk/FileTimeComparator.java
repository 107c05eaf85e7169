/*
 * Orders files by last-modified time, oldest first; a missing file reports 0 and so sorts first.
 */
package com.xiaomi.miui.pushads.sdk;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        long time1 = file1.lastModified();
        long time2 = file2.lastModified();

        // Comparing instead of subtracting keeps large time gaps from overflowing an int.
        return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
    }
}
