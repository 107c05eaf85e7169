/*
 * Five integer color codes numbered from 1 to 5, with no code for 0.
 */
package com.xiaomi.pass.data;

public class ZoneColor {

    public static final int YELLOW = 1;
    public static final int GREEN = 2;
    public static final int CYAN  = 3;
    public static final int BLUE  = 4;
    public static final int RED   = 5;
}
