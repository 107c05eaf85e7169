/*
 * Maps a user level number to drawable resource ids and display colours. The three icon lookups
 * handle levels 2 to 5 explicitly and fall back to the level-6 drawable for any other value,
 * including 1, 0 and negatives. The two colour lookups handle levels 1 to 5 and fall back to the
 * level-1 colour for anything else.
 */
package com.xiaomi.pass.util;

import android.graphics.Color;

import com.xiaomi.pass.R;

public class LevelResources {
    public static int getLevelIcon(int level) {
        // The default covers level 1, level 6 and out-of-range values, so getLevelIcon(1) and
        // getLevelIcon(9) both return level_badge_6_background.
        int resId = R.drawable.level_badge_6_background;
        switch (level) {
            case 2:
                resId = R.drawable.level_badge_2_background;
                break;
            case 3:
                resId = R.drawable.level_badge_3_background;
                break;
            case 4:
                resId = R.drawable.level_badge_4_background;
                break;
            case 5:
                resId = R.drawable.level_badge_5_background;
                break;
        }
        return resId;
    }

    /**
     * This uses the same level rules as getLevelIcon, but selects the plain badge drawables.
     */
    public static int getLevelBadgeIcon(int level) {
        int resId = R.drawable.level_badge_6;
        switch (level) {
            case 2:
                resId = R.drawable.level_badge_2;
                break;
            case 3:
                resId = R.drawable.level_badge_3;
                break;
            case 4:
                resId = R.drawable.level_badge_4;
                break;
            case 5:
                resId = R.drawable.level_badge_5;
                break;
        }
        return resId;
    }

    /**
     * This uses the same level rules as getLevelIcon, but selects the tiny drawables.
     */
    public static int getLevelTinyIcon(int level) {
        int resId = R.drawable.level_tiny_6;
        switch (level) {
            case 2:
                resId = R.drawable.level_tiny_2;
                break;
            case 3:
                resId = R.drawable.level_tiny_3;
                break;
            case 4:
                resId = R.drawable.level_tiny_4;
                break;
            case 5:
                resId = R.drawable.level_tiny_5;
                break;
        }
        return resId;
    }

    public static int getLevelDarkColor(int level) {
        // The starting value equals the case 1 colour, so any level outside 1 to 5 gets the same
        // dark colour as level 1.
        int color = Color.rgb(69, 45, 22);
        switch (level) {
            case 1:
                color = Color.rgb(69, 45, 22);
                break;
            case 2:
                color = Color.rgb(30, 62, 54);
                break;
            case 3:
                color = Color.rgb(47, 26, 63);
                break;
            case 4:
                color = Color.rgb(26, 38, 73);
                break;
            case 5:
                color = Color.rgb(79, 34, 43);
                break;
        }

        return color;
    }

    /**
     * This is the lighter counterpart of getLevelDarkColor with the same level rules: level 4
     * gives rgb(78,136,194), and level 7 falls back to rgb(188,148,91).
     */
    public static int getLevelColor(int level) {
        int color = Color.rgb(188, 148, 91);
        switch (level) {
            case 1:
                color = Color.rgb(188, 148, 91);
                break;
            case 2:
                color = Color.rgb(109, 154, 132);
                break;
            case 3:
                color = Color.rgb(117, 108, 175);
                break;
            case 4:
                color = Color.rgb(78, 136, 194);
                break;
            case 5:
                color = Color.rgb(202, 116, 101);
                break;
        }

        return color;
    }
}
