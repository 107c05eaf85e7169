/*
 * Passes every tracked event to the MiStat counting SDK and can also queue events in memory and
 * send them to the server in timed batches. recordEvent and both post overloads go through the
 * lazily created singleton to handleEvent. handleEvent records the stat and, only when canMerge
 * accepts the event, appends or merges it into the queue and schedules flushTask on the
 * application 8000 ms later. Each timer run calls onFlushTimer, which hands every queued event to
 * its own EventSendTask and keeps rescheduling until it finds the queue empty. A RecordMerger is
 * remembered per event type so that later posts without a merger reuse it.
 */
package com.xiaomi.pass.util;

import android.text.TextUtils;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.PassApplication;
import com.xiaomi.pass.log.PassLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    private static final boolean LOG_ENABLED = false;
    private static final boolean DEBUG_MODE = false;

    /**
     * This delay is used both for the first schedule in handleEvent and for every reschedule in
     * onFlushTimer.
     */
    private final int flushDelayMs = 8000;

    private static final int DEFAULT_LEVEL = 1;
    public final static String passIdListKey = "PASS_ID_LIST_KEY";
    public final static String passTempIdListKey = "PASSTEMP_ID_LIST_KEY";

    /**
     * This holds the last merger seen for each event type, and it is read and written only inside
     * the events lock in addOrMerge.
     */
    private HashMap<String, RecordMerger> handlers = new HashMap();
    final private List<LogEntry> events = new ArrayList();
    /**
     * This is set when flushTask is posted and cleared only when a flush finds nothing to send, so
     * at most one pending timer is started by handleEvent.
     */
    private boolean flushScheduled = false;
    private final Runnable flushTask = new FlushRunnable(this);
    private static EventTracker instance;

    /**
     * The tracker is created on the first call, and the class lock makes concurrent first callers
     * end up with the same instance.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public static void recordEvent(final String type, final String detail) {
        final LogEntry event = new LogEntry();
        event.type = type;
        event.detail = detail;
        post(event, null);
    }

    public static void post(final LogEntry event) {
        post(event, null);
    }

    /**
     * A null merger means addOrMerge falls back to the one stored for the event's type, if any.
     */
    public static void post(final LogEntry event, final RecordMerger recordMerger) {
        getInstance().handleEvent(event, recordMerger);
    }

    /**
     * The stat is recorded for every event, whether or not it is queued for the server.
     */
    private void handleEvent(final LogEntry event, final RecordMerger recordMerger) {
        this.recordStat(event);
        if (canMerge(event)) {
            addOrMerge(event, recordMerger);
            if (!flushScheduled) {
                flushScheduled = true;
                PassApplication.getInstance().postDelayed(flushTask, flushDelayMs);
            }
        }
    }

    private static boolean canMerge(final LogEntry event) {
        return false;
    }

    /**
     * For example, with 3 queued events drainEvents returns 3, so the timer is posted again. The
     * next run finds 0 and clears flushScheduled, so the next queued event starts a new timer.
     */
    final void onFlushTimer() {
        int eventSize = this.drainEvents();
        if (eventSize > 0) {
            flushScheduled = true;
            PassApplication.getInstance().postDelayed(flushTask, flushDelayMs);
        } else {
            flushScheduled = false;
        }
    }

    /**
     * This returns the number of events handed off, each to its own EventSendTask on
     * AsyncExecutor. The loop and clear share the lock used by addOrMerge, so no event can be
     * added between sending and clearing.
     */
    private int drainEvents() {
        int eventSize = 0;
        if (!events.isEmpty()) {
            eventSize = events.size();
            synchronized (events) {
                for (LogEntry event : events) {
                    AsyncExecutor.execute(new EventSendTask(this, event));
                }
                events.clear();
            }
        }
        return eventSize;
    }

    /**
     * The queue is scanned from newest to oldest, stopping at the first entry of the same type
     * that the merger accepts. The merged result replaces that entry in place. If no merger
     * exists, nothing matches, or merge returns null, the new event is appended.
     */
    private void addOrMerge(LogEntry event, RecordMerger recordMerger) {
        synchronized (events) {
            boolean merged = false;
            if (event != null) {
                String type = event.type;
                if (recordMerger == null) {
                    recordMerger = handlers.get(event.type);
                }
                if (recordMerger != null) {
                    // The merger is stored so that later posts of this type without one reuse it.
                    handlers.put(type, recordMerger);

                    for (int i = events.size() - 1; i >= 0; i--) {
                        LogEntry temp = events.get(i);
                        if (TextUtils.equals(temp.type, type) && recordMerger.canMerge(temp, event)) {
                            LogEntry merge = recordMerger.merge(temp, event);
                            if (merge != null) {
                                merged = true;
                                events.set(i, merge);
                            }
                            // The loop stops even when merge returned null, so only the newest
                            // matching candidate is ever tried.
                            break;
                        }
                    }
                }

            }
            if (!merged) {
                events.add(event);
            }
        }

    }

    private void logEvent(LogEntry event) {
        PassLog.e("type=" + event.type + "&detail=" + event.detail + "&paras=" + event.extras);
    }

    /**
     * Each extras value is sent as its toString text, and a key whose lookup throws is logged and
     * skipped while the rest are still reported. Null or empty extras use the two-argument
     * recordCountEvent.
     */
    private void recordStat(LogEntry event) {
        JSONObject jsObj = event.extras;
        if (jsObj != null && jsObj.length() != 0) {
            HashMap<String, String> map = new HashMap();
            Iterator keys = jsObj.keys();

            while (keys.hasNext()) {
                try {
                    String key = (String) keys.next();
                    map.put(key, jsObj.get(key).toString());
                } catch (JSONException err) {
                    PassLog.logException(err);
                }
            }
            MiStatInterface.recordCountEvent(event.type, event.detail, map);
        } else {
            MiStatInterface.recordCountEvent(event.type, event.detail);
        }
    }
}
