/*
 * Stand-in for the framework's miui.util.IOUtils: closeQuietly only.
 */
package miui.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored, as the name says
            }
        }
    }
}
