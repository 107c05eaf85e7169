/*
 * Maps an integer color code 1 to 5 (yellow, green, cyan, blue, red) to ARGB color ints for pass
 * backgrounds. It gives a two-color start/end pair for a pass, a single end shade for its detail
 * view, and one flat color for templates. Any code outside 1 to 5 falls back to yellow in every
 * method. The two-argument getPassBgColors also takes an opacity type, which getTransparentValue
 * turns into an alpha value.
 */
package com.xiaomi.pass.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Start and end shades of each pass background; Color.rgb makes them fully opaque (alpha 255).
     */
    public static final int COLOR_PASS_YELLOW_START = Color.rgb(238, 174, 50);
    public static final int COLOR_PASS_YELLOW_END = Color.rgb(232, 168, 44);

    public static final int COLOR_PASS_GREEN_START = Color.rgb(88, 182, 111);
    public static final int COLOR_PASS_GREEN_END = Color.rgb(81, 175, 104);

    public static final int COLOR_PASS_CYAN_START = Color.rgb(128, 100, 235);
    public static final int COLOR_PASS_CYAN_END = Color.rgb(122, 94, 229);

    public static final int COLOR_PASS_BLUE_START = Color.rgb(77, 134, 241);
    public static final int COLOR_PASS_BLUE_END = Color.rgb(72, 129, 236);

    public static final int COLOR_PASS_RED_START = Color.rgb(247, 96, 84);
    public static final int COLOR_PASS_RED_END = Color.rgb(246, 95, 82);

    /**
     * Template colors are separate values from the pass pairs, so changing one set does not change
     * the other.
     */
    public static final int COLOR_TEMPLATE_YELLOW = Color.rgb(237, 171, 43);
    public static final int COLOR_TEMPLATE_GREEN = Color.rgb(88, 182, 102);
    public static final int COLOR_TEMPLATE_CYAN = Color.rgb(134, 107, 236);
    public static final int COLOR_TEMPLATE_BLUE = Color.rgb(80, 136, 242);
    public static final int COLOR_TEMPLATE_RED = Color.rgb(247, 96, 83);

    /**
     * 获取pass的背景颜色
     *
     * @param type  type: 0->完全不透明； 1-> 60%不透明； 2->70%不透明； 3->80%不透明；
     * @param color  枚举值：
     [options=header]
     |================================================
     |黄色: 1；   | 绿色: 2;  |青色: 3; | 蓝色: 4;  | 红色: 5
     |=================================================
     */
    public static int[] getPassBgColors(int color, int type) {
        // The RGB triples repeat the COLOR_PASS_*_START/END values literally, with the computed
        // alpha added, so a palette change must be made in both places; for example
        // getPassBgColors(4, 1) gives {argb(153, 77, 134, 241), argb(153, 72, 129, 236)}.
        int[] colors;
        switch (color) {
            case 1:
                colors = new int[]{Color.argb(getTransparentValue(type), 238, 174, 50),
                        Color.argb(getTransparentValue(type), 232, 168, 44)};
                break;
            case 2:
                colors = new int[]{Color.argb(getTransparentValue(type), 88, 182, 111),
                        Color.argb(getTransparentValue(type), 81, 175, 104)};
                break;
            case 3:
                colors = new int[]{Color.argb(getTransparentValue(type), 128, 100, 235),
                        Color.argb(getTransparentValue(type), 122, 94, 229)};
                break;
            case 4:
                colors = new int[]{Color.argb(getTransparentValue(type), 77, 134, 241),
                        Color.argb(getTransparentValue(type), 72, 129, 236)};
                break;
            case 5:
                colors = new int[]{Color.argb(getTransparentValue(type), 247, 96, 84),
                        Color.argb(getTransparentValue(type), 246, 95, 82)};
                break;
            // Unknown color codes, including 0 and negatives, reuse the yellow pair.
            default:
                colors = new int[]{Color.argb(getTransparentValue(type), 238, 174, 50),
                        Color.argb(getTransparentValue(type), 232, 168, 44)};
        }
        return colors;
    }

    /**
     * Converts the opacity type to an alpha value from 0 to 255: type 1 gives 153 (0.6 × 255),
     * type 2 gives 179 (0.7 × 255 = 178.5, rounded up), type 3 gives 206, and any other type,
     * including 0, gives 255, which is fully opaque.
     */
    public static int getTransparentValue(int type) {
        int transparent;
        switch (type) {
            case 1:
                transparent = 153;
                break;
            case 2:
                transparent = 179;
                break;
            case 3:
                transparent = 206;
                break;
            default:
                transparent = 255;
        }

        return transparent;
    }

    /**
     * 获取pass的背景颜色
     * @param color  枚举值：
     [options=header]
     |================================================
     |黄色: 1；   | 绿色: 2;  |青色: 3; | 蓝色: 4;  | 红色: 5
     |=================================================
     */
    public static int[] getPassBgColors(int color) {
        // Type 0 falls to the default alpha 255, so this returns opaque colors equal to the
        // matching START and END constants.
        return getPassBgColors(color, 0);
    }

    /**
     * Returns only the end shade of the pass pair, fully opaque; for example, code 3 gives
     * COLOR_PASS_CYAN_END (122, 94, 229).
     */
    public static int getPassDetailBgColor(int color) {
        int endColor;
        switch (color) {
            case 1:
                endColor = COLOR_PASS_YELLOW_END;
                break;
            case 2:
                endColor = COLOR_PASS_GREEN_END;
                break;
            case 3:
                endColor = COLOR_PASS_CYAN_END;
                break;
            case 4:
                endColor = COLOR_PASS_BLUE_END;
                break;
            case 5:
                endColor = COLOR_PASS_RED_END;
                break;
            default:
                endColor = COLOR_PASS_YELLOW_END;
        }
        return endColor;

    }

    /**
     * 获取Template或者template_detail背景色
     * @param color
     */
    public static int getTemplateBgColor(int color) {
        int templateColor;
        switch (color) {
            case 1:
                templateColor = COLOR_TEMPLATE_YELLOW;
                break;
            case 2:
                templateColor = COLOR_TEMPLATE_GREEN;
                break;
            case 3:
                templateColor = COLOR_TEMPLATE_CYAN;
                break;
            case 4:
                templateColor = COLOR_TEMPLATE_BLUE;
                break;
            case 5:
                templateColor = COLOR_TEMPLATE_RED;
                break;
            // Unknown codes fall back to yellow, as in the pass methods.
            default:
                templateColor = COLOR_TEMPLATE_YELLOW;
        }
        return templateColor;
    }
}
