/*
 * Turns pass validity periods into localized strings from app resources, working in epoch
 * milliseconds. getValidDay turns a millisecond span into whole days, rounding up. The text
 * builders choose between a day count and a yyyy-MM-dd end date, and they return null when there
 * is nothing to show.
 */
package com.xiaomi.pass.utils;

import com.xiaomi.pass.GlobalData;
import com.xiaomi.pass.R;
import com.xiaomi.pass.data.BasicPassInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpireDataUtils {

    public static SimpleDateFormat shortSDF = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat longSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the formatter's default time zone.
     */
    public static String formateShortTime(long ts) {
        return shortSDF.format(new Date(ts));
    }

    /**
     * 获取validTs中含有多少天，向上取整
     * @param validTS
     */
    public static int getValidDay(long validTS) {
      // A day is 86,400,000 ms; for example 90,000,000 ms gives 1.04, rounded up to 2 days,
      // exactly 86,400,000 gives 1, and 0 gives 0.
      return (int) Math.ceil(validTS / (double) (24 * 60 * 60 * 1000));
    }
    /**
     * 配券段国际化剩余时间的显示
     * @param info
     */
    public static String getPassExpiredTimeInfo(BasicPassInfo info) {
        if (info == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long endTS = info.validEndDate;
        long diffTS = endTS - now;
        if (diffTS > 0) {
            int day= getValidDay(diffTS);
            if (day > 0 && day < 4) {
                return GlobalData.getAppContext().getResources().
                    getString(R.string.invalid_day, day);
            }
        }
        return null;
    }

    public static String getExpiredTimeFullInfo(BasicPassInfo info) {
        if (info == null) {
            return null;
        }
        // validDay is read as a span in milliseconds and turned into days, and it takes priority
        // over validEnd; the end date is shown only when validDay is not positive.
        long validDay = info.validDay;
        long validEnd = info.validEndDate;
        if (validDay > 0) {
            int day = getValidDay(validDay);
            if (day > 0) {
                return GlobalData.getAppContext().getResources().
                    getString(R.string.youxiaoqi,
                        GlobalData.getAppContext().getResources().getString(R.string.format_day, day));
            }
        }
        if (validEnd > 0) {
            return GlobalData.getAppContext().getResources().
                getString(R.string.youxiaoqizhi,formateShortTime(validEnd));
        }
        return null;
    }

    public static String getValidEndDataFullInfo(long validEndData) {
        // Zero or negative timestamps mean no end date, so there is no text.
        if (validEndData <= 0) {
            return null;
        }
        return GlobalData.getAppContext().getResources().
            getString(R.string.youxiaoqizhi,formateShortTime(validEndData));

    }

}
