/*
 * Integer constants for share kinds and scenes, plus helpers that pack three small values into the
 * bytes of one int and read each byte back.
 */
package com.miui.share;

public class ShareFlags {
    public static final int FLAG_ONE = 1;
    public static final int FLAG_THREE = 3;
    public static final int FLAG_TWO = 2;
    public static final int MASK_ALL = -1;
    public static final int MASK_BYTE = 255;
    public static final int MASK_NONE = 0;
    public static final int MASK_SECOND_BYTE = 65280;
    public static final int MASK_THIRD_BYTE = 16711680;
    /**
     * packPair leaves bits 8-15 at zero, so PACKED_1_1 is 0x10001 and PACKED_0_3 is just 3.
     */
    public static final int PACKED_0_1 = packPair(0, 1);
    public static final int PACKED_0_2 = packPair(0, 2);
    public static final int PACKED_0_3 = packPair(0, 3);
    public static final int PACKED_1_1 = packPair(1, 1);
    public static final int PACKED_1_3 = packPair(1, 3);
    public static final int PACKED_2_3 = packPair(2, 3);
    public static final int PACKED_3_3 = packPair(3, 3);
    public static final int RESULT_NONE = 0;
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SHIFT_BYTE = 8;
    public static final int SHIFT_SHORT = 16;
    public static final int SOURCE_NONE = 0;
    public static final int TARGET_DEFAULT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_MUSIC = 3;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_WEBPAGE = 2;
    /**
     * pack(1, 2, 0) is 0x10002 and pack(1, 2, 1) is 0x10102; the two differ only in bits 8-15,
     * which WechatChannel reads through getGreen to pick the scene.
     */
    public static final int WECHAT_SESSION = pack(1, 2, 0);
    public static final int WECHAT_TIMELINE = pack(1, 2, 1);

    // first goes to bits 16-23, third to bits 8-15, second to bits 0-7
    private static final int pack(int first, int second, int third) {
        return ((third << SHIFT_BYTE) | (first << SHIFT_SHORT)) | (second << 0);
    }

    private static final int packPair(int first, int second) {
        return pack(first, second, 0);
    }

    /**
     * Returns bits 16-23, which hold pack's first argument; for either WeChat constant that is 1.
     */
    public static final int getRed(int flag) {
        return (flag & MASK_THIRD_BYTE) >> SHIFT_SHORT;
    }

    /**
     * Returns bits 8-15, which hold pack's third argument: 1 for WECHAT_TIMELINE and 0 for
     * WECHAT_SESSION.
     */
    public static final int getGreen(int flag) {
        return (flag & MASK_SECOND_BYTE) >> SHIFT_BYTE;
    }

    /**
     * Returns bits 0-7, which hold pack's second argument; that is 2 for both WeChat constants.
     */
    public static final int getBlue(int flag) {
        return (flag & MASK_BYTE) >> 0;
    }
}
