/*
 * Clips ImageView's drawing to the view bounds with all four corners rounded by cornerRadius. The
 * radius comes from the corner_radius attribute and is 10 px when unset or when the view is built
 * from code.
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

public class RoundImageView extends ImageView {

    private static final int DEFAULT_RADIUS = 10;
    private int cornerRadius = DEFAULT_RADIUS;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.RoundImageView, defStyle, 0);
        // Read from corner_radius in pixels, truncated, or 10 px when unset.
        cornerRadius = a.getDimensionPixelOffset(R.styleable.RoundImageView_corner_radius, DEFAULT_RADIUS);
        a.recycle();
    }

    public RoundImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on every draw, so it follows resizes.
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        RectF rect = new RectF(0, 0, w, h);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Only onDraw content is clipped; the background is drawn earlier and stays square.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
