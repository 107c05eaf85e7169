/*
 * Merges pending log entries by joining their comma-separated pass id and template id lists, with
 * canMerge capping the merged pass id list.
 */
package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.util.LogEntry;
import com.xiaomi.pass.util.RecordMerger;

class PassMergeCallback implements RecordMerger {
    final MyPassDetailActivity activity;

    PassMergeCallback(MyPassDetailActivity myPassDetailActivity) {
        this.activity = myPassDetailActivity;
    }

    // Entries merge only while the combined id list stays at ten ids or fewer
    public boolean canMerge(LogEntry e1, LogEntry e2) {
        String passIds1 = e1.getExtra("PASS_ID_LIST_KEY", null);
        String passIds2 = e2.getExtra("PASS_ID_LIST_KEY", null);
        // A missing list on either side always allows the merge; for example, "1,2,3" and "4,5"
        // count 3 plus 2, so they merge.
        return passIds1 == null || passIds2 == null || passIds1.split(",").length + passIds2.split(",").length <= 10;
    }

    public LogEntry merge(LogEntry e1, LogEntry e2) {
        String qrId1 = e1.getExtra("PASS_ID_LIST_KEY", null);
        String qrId2 = e2.getExtra("PASS_ID_LIST_KEY", null);
        String tqrId1 = e1.getExtra("PASSTEMP_ID_LIST_KEY", null);
        String tqrId2 = e2.getExtra("PASSTEMP_ID_LIST_KEY", null);
        // An entry without ids yields the other entry, and when only the second lacks ids the
        // first is returned unchanged; otherwise both lists are appended onto e1 in place.
        if (TextUtils.isEmpty(qrId1)) {
            e1 = e2;
        } else if (!TextUtils.isEmpty(qrId2)) {
            e1.putExtra("PASS_ID_LIST_KEY", qrId1 + "," + qrId2);
            e1.putExtra("PASSTEMP_ID_LIST_KEY", tqrId1 + "," + tqrId2);
        }
        return e1;
    }
}
