/*
 * Tells whether a message ID was already seen under a key, keeping the last 25 IDs per key in
 * memory and mirroring them as a comma-joined string in the push_message_ids preferences. A key's
 * queue is loaded from preferences on first use; after that the in-memory map is the source, and
 * preferences are rewritten on each new ID. All of this runs under one static lock.
 */
package com.xiaomi.push.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.channel.commonutils.string.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class MessageIdCache {
    private static final int MAX_QUEUE_SIZE = 25;
    private static Object lock;
    private static Map<String, Queue<String>> messageIdsByKey;

    static {
        lock = new Object();
        messageIdsByKey = new HashMap<>();
    }

    public static boolean isDuplicate(XMPushService service, String key, String messageId) {
        synchronized (lock) {
            boolean duplicate;
            SharedPreferences sharedPreferences = service.getSharedPreferences("push_message_ids", Context.MODE_PRIVATE);
            Queue<String> queue = messageIdsByKey.get(key);
            if (queue == null) {
                // With nothing stored, splitting the empty default yields one empty-string entry
                // in the queue.
                String[] storedIds = sharedPreferences.getString(key, "").split(",");
                queue = new LinkedList<>();
                for (int i = 0; i < storedIds.length; i++) {
                    queue.add(storedIds[i]);
                }
                messageIdsByKey.put(key, queue);
            }
            if (queue.contains(messageId)) {
                duplicate = true;
            } else {
                queue.add(messageId);
                // The queue exceeds the cap by at most one: the 26th ID pushes the size to 26, and
                // the oldest is dropped.
                if (queue.size() > MAX_QUEUE_SIZE) {
                    queue.poll();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, StringUtils.join(queue, ","));
                editor.commit();
                duplicate = false;
            }
            return duplicate;
        }
    }
}
