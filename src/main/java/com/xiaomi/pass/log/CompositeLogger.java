/*
 * Forwards each log and error call to two loggers, primary first and then secondary, and skips
 * whichever is null, so one side may be left empty.
 */
package com.xiaomi.pass.log;

public class CompositeLogger implements Logger {
    private Logger primary = null;
    private Logger secondary = null;

    public CompositeLogger(Logger primary, Logger secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void log(String message) {
        if (null != primary) primary.log(message);
        if (null != secondary) secondary.log(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        if (null != primary) primary.error(message, throwable);
        if (null != secondary) secondary.error(message, throwable);
    }
}
