/*
 * Column names for a stats table; BaseColumns adds the standard _ID and _COUNT columns.
 */
package com.xiaomi.push.providers;

import android.provider.BaseColumns;

public interface StatsColumns extends BaseColumns {
   String BYTES = "bytes";
   String IMSI = "imsi";
   String MESSAGE_TS = "message_ts";
   String NETWORK_TYPE = "network_type";
   String PACKAGE_NAME = "package_name";
   String RCV = "rcv";
}
