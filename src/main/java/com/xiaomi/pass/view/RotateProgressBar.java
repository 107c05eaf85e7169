/*
 * ProgressBar drawn rotated about its center by an angle in degrees. setRotate stores the angle
 * and invalidates, and onDraw applies it around the superclass drawing.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义ProgressBar实现转动
 * Pull Down To Refresh Listview
 */
public class RotateProgressBar extends ProgressBar {
    private float rotation = 0;

    public RotateProgressBar(Context context) {
        // Passing null attrs behaves like the two-argument constructor with no attributes.
        super(context, null);
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from affecting anything drawn on the canvas
        // afterwards.
        canvas.save();
        //图片旋转，旋转轴
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 设置旋转角度
     *
     * @param rotation
     */
    public void setRotate(float rotation) {
        this.rotation = rotation;
        invalidate();
    }
}
