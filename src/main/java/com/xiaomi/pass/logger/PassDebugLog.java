/*
 * Sends each log call on to up to two other sinks, a user logger and a push log file logger, both
 * fixed at construction. Either may be null and is then skipped, so an instance built with two
 * nulls discards everything.
 */
package com.xiaomi.pass.logger;

public class PassDebugLog implements LoggerInterface {
    private LoggerInterface sUserLogInterface  = null;
    private LoggerInterface sPushLogFileInterface = null;

    public PassDebugLog(LoggerInterface userLog, LoggerInterface pushLogFile) {
        sUserLogInterface = userLog;
        sPushLogFileInterface = pushLogFile;
    }

    @Override
    public void log(String tagInfo) {
        // The user sink always gets the message before the push file sink.
        if(sUserLogInterface != null) {
            sUserLogInterface.log(tagInfo);
        }
        if(sPushLogFileInterface != null) {
            sPushLogFileInterface.log(tagInfo);
        }
    }

    @Override
    public void log(String tagInfo, Throwable t){
        if(sUserLogInterface != null) {
            sUserLogInterface.log(tagInfo, t);
        }
        if(sPushLogFileInterface != null) {
            sPushLogFileInterface.log(tagInfo, t);
        }
    }
}
