/*
 * Clips everything ImageView draws in onDraw to the view bounds, with the top two corners rounded
 * by cornerRadius and the bottom two square. The radius comes from the RoundImageView styleable's
 * corner_radius, read as a truncated pixel offset. It is 20 px when unset or when the view is
 * built from code.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.pass.R;

public class CornerImageView extends ImageView {

    private static final int DEFAULT_RADIUS = 20;
    private int cornerRadius = DEFAULT_RADIUS;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.RoundImageView, defStyle, 0);
        cornerRadius = a.getDimensionPixelOffset(R.styleable.RoundImageView_corner_radius, DEFAULT_RADIUS);
        a.recycle();
    }

    public CornerImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        RectF rect = new RectF(0, 0, w, h);
        // 只有上方两个角是圆角
        path.addRoundRect(rect, new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
        // The clip only affects onDraw; the view background is drawn before onDraw and keeps
        // square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
