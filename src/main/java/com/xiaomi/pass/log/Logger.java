/*
 * Logging sink with one method for plain messages and one for errors with throwables.
 */
package com.xiaomi.pass.log;

public interface Logger {
    void log (String message);

    void error (String message, Throwable throwable);
}
