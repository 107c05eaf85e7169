package com.xiaomi.pass.util;

import com.xiaomi.pass.AppContextHolder;
import com.xiaomi.pass.R;
import com.xiaomi.pass.data.BasicPassInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of passes and templates. A null return means there is no text to show.
 */
public class DateUtils {

    /**
     * Formats epoch milliseconds as yyyy-MM-dd.
     */
    public static String formatDate(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ts));
    }

    /**
     * "Valid until <end>", or null when there is no end date (0 or less).
     */
    public static String formatValidUntil(long end) {
        if (end <= 0) {
            return null;
        }
        return AppContextHolder.getAppContext().getString(R.string.youxiaoqizhi, formatDate(end));
    }

    /**
     * "<start> – <end>", or null unless both dates are set.
     */
    public static String formatValidPeriod(long start, long end) {
        if (start <= 0 || end <= 0) {
            return null;
        }
        return AppContextHolder.getAppContext().getString(R.string.passes_date_range, formatDate(start), formatDate(end));
    }

    /**
     * "Usable from <start>" while the start date lies ahead, otherwise null.
     */
    public static String formatNotStartedHint(long start) {
        if (start <= System.currentTimeMillis()) {
            return null;
        }
        return AppContextHolder.getAppContext().getString(R.string.viewer_not_started, formatDate(start));
    }

    /**
     * The validity of an offer: its date range when it has one, else how many days a pass of it
     * lasts once added, else its end date.
     */
    public static String formatTemplateValidPeriod(BasicPassInfo info) {
        String range = formatValidPeriod(info.validStartDate, info.validEndDate);
        if (range == null && info.validDay > 0) {
            long days = info.validDay / (24 * 3600 * 1000L);
            return AppContextHolder.getAppContext().getString(R.string.discount_valid_days, days);
        }
        return range != null ? range : formatValidUntil(info.validEndDate);
    }
}
