/*
 * Contract for log sinks that take a message, optionally with a throwable.
 */
package com.xiaomi.pass.logger;

/***
 * 日志接口
 *
 */
public interface LoggerInterface {
    public void log(String tagInfo);
    public void log(String tagInfo, Throwable t);
}
