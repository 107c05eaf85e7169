package com.xiaomi.pass.util;

/**
 *  Merge two records into one based on certain rules
 */
public interface RecordMerger{

    public LogEntry merge(LogEntry history, LogEntry newRec);

    /**
     * Both methods take the older record first and the incoming record second.
     */
    public boolean canMerge(LogEntry history, LogEntry newRec);
}
