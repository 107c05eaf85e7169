package com.xiaomi.pass.view;

public interface OnAnimationEndListener {
    /**
     * On Animation end.
     */
    void onAnimationEnd();
}
