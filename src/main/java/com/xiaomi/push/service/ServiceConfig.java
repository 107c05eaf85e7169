/*
 * Holds fixed settings as compile-time constants: durations in seconds, small counts, a package
 * name, two empty strings and sixteen boolean flags. Because each field is static final with a
 * constant value, javac inlines it into the classes that read it, so changing one here means
 * rebuilding those classes too.
 */
package com.xiaomi.push.service;

public class ServiceConfig {
    /**
     * 432000 is 5 days of 86400 seconds.
     */
    public static final int fiveDaysSeconds = 432000;
    public static final int fiveMinuteInterval = 300;
    /**
     * The four 900-second fields are separate constants, so changing one leaves the others as they
     * are.
     */
    public static final int fifteenMinuteInterval = 900;
    public static final int fifteenMinuteIntervalB = 900;
    public static final int fifteenMinuteIntervalC = 900;
    public static final int fifteenMinuteIntervalD = 900;
    public static final int oneDaySeconds = 86400;
    public static final int oneWeekSeconds = 604800;
    public static final int oneDaySecondsB = 86400;
    /**
     * 1209600 is 14 × 86400, and 604800 above is 7 × 86400.
     */
    public static final int twoWeeksSeconds = 1209600;
    public static final int threeDaysSeconds = 259200;
    /**
     * 10800 is 3 × 3600 seconds.
     */
    public static final int threeHoursSeconds = 10800;
    public static final int zeroCountA = 0;
    public static final int zeroCountB = 0;
    public static final int oneValue = 1;
    public static final int twentyCount = 20;
    public static final String metokPackageName = "com.xiaomi.metok";
    public static final String defaultTextA = "";
    public static final String defaultTextB = "";
    public static final boolean featureOneEnabled = true;
    public static final boolean featureTwoEnabled = false;
    public static final boolean featureThreeEnabled = false;
    public static final boolean featureFourEnabled = true;
    public static final boolean featureFiveEnabled = true;
    public static final boolean featureSixEnabled = true;
    public static final boolean featureSevenEnabled = true;
    public static final boolean featureEightEnabled = true;
    public static final boolean featureNineEnabled = true;
    public static final boolean featureTenEnabled = true;
    public static final boolean featureElevenEnabled = true;
    public static final boolean featureTwelveEnabled = true;
    public static final boolean featureThirteenEnabled = false;
    public static final boolean featureFourteenEnabled = true;
    public static final boolean featureFifteenEnabled = true;
    public static final boolean featureSixteenEnabled = true;
}
