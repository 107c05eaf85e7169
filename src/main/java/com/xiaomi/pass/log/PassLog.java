/*
 * Static logging front that forwards every call to one AndroidLogger shared by the process. v and
 * warn pass text to log, while the error forms pass to error with the throwable, or with null when
 * only text is given.
 */
package com.xiaomi.pass.log;

public class PassLog {
    private static final Logger sLogger = new AndroidLogger();

    public static void v(String message) {
        sLogger.log(message);
    }

    public static void e(String message) {
        sLogger.error(message, null);
    }

    public static void e(Throwable throwable) {
        // The message is the throwable's toString, or "null" when the throwable is null.
        sLogger.error(String.valueOf(throwable), throwable);
    }

    public static void warn(String message) {
        sLogger.log(message);
    }

    public static void error(Throwable throwable) {
        e(throwable);
    }

    public static void logException(Throwable throwable) {
        e(throwable);
    }

    public static void logException(String message, Throwable throwable) {
        sLogger.error(message, throwable);
    }

    public static void printException(Throwable throwable) {
        e(throwable);
    }
}
