/*
 * Draws the image clipped to a circle with an optional ring around it. Each overridden image
 * setter, onSizeChanged and setBorderWidth end in setup. setup wraps mBitmap in a clamped
 * BitmapShader, configures the fill and stroke paints, derives both radii from the view size and
 * border width, and has updateShaderMatrix scale and center the bitmap in the inner rectangle.
 * onDraw then only paints two circles. ImageView's constructor can call setImageDrawable for a src
 * attribute before initialized is true, so that setup is deferred through setupPending and
 * replayed once the three-argument constructor has read the border attributes.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.pass.R;

/**
 * 圆形ImageView
 */
public class CircleImageView extends ImageView {

    /**
     * Bitmaps rendered from non-bitmap drawables use this 32-bit format, so transparency survives.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = 0;
    private static final int DEFAULT_SCALE_TYPE = 1;

    /**
     * Source of the shader; null makes setup return early and keep the previous shader and radii.
     */
    private Bitmap mBitmap;
    //边框半径/图片半径
    private float borderRadius, circleRadius;

    /**
     * View bounds inset by borderWidth on every side; the image circle and the shader matrix are
     * fitted into this rectangle.
     */
    private final RectF imageRect = new RectF();

    private final RectF viewRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();

    private final Paint borderPaint = new Paint();
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * False while ImageView's constructor runs; setup calls made then only set setupPending.
     */
    private boolean initialized;
    private boolean setupPending;

    public CircleImageView(Context context) {
        super(context);
        initialized = true;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = typeArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = typeArray.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);

        typeArray.recycle();

        initialized = true;

        // Replays a setup requested by the superclass constructor, now that the border values are
        // known.
        if (setupPending) {
            setup();
            setupPending = false;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // With no drawable, neither the image nor the border ring is drawn.
        if (getDrawable() == null) {
            return;
        }
        //画图片
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                circleRadius, imagePaint);
        //画外边框
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Radii and shader matrix depend on the view size, which is 0 until the first layout, so
        // they are recomputed here.
        setup();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(final int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        // Color does not change geometry, so only the paint is updated instead of running setup.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // Width changes both radii and the shader offset, so the full setup runs.
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable returns the drawable ImageView resolved from resId.
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    /**
     * Returns the bitmap for the shader. A BitmapDrawable gives its own bitmap, and a
     * ColorDrawable, or a drawable with no intrinsic size such as a shape, gives a 1x1 pixel that
     * the shader scales to fill the circle. Any other drawable is rendered at its intrinsic size.
     * Running out of memory yields null, and the view keeps its previous paint state.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap so the drawable fills it; in the 1x1 case its color lands in
            // the single pixel.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        if (!initialized) {
            setupPending = true;
            return;
        }

        if (mBitmap == null) {
            return;
        }

        // CLAMP repeats edge pixels wherever the scaled bitmap does not reach.
        shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //初始化图片画笔参数
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        //初始化边框画笔参数
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = mBitmap.getHeight();
        bitmapWidth = mBitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centered on its path, so subtracting borderWidth keeps the ring inside the
        // view. For a 100x100 view with borderWidth 4, borderRadius is 48 and the ring covers
        // radii 46 to 50. imageRect is (4, 4, 96, 96) and circleRadius is 46, so the image edge
        // meets the ring's inner edge.
        borderRadius = Math
                .min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth,
                viewRect.height() - borderWidth);
        circleRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        mShaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying, then scales so the bitmap covers the
        // rectangle and crops the longer side equally on both ends. For a 200x100 bitmap in a
        // 92x92 rectangle, 200*92 > 92*100, so scale = 0.92, the scaled width is 184 and dx = -46.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            //图片比区域更宽，按高缩放
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            //图片比区域更高，按宽缩放
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }
        mShaderMatrix.setScale(scale, scale);
        // Adding 0.5 and then casting truncates toward zero, so a dx of -46 gives -45. borderWidth
        // is added because imageRect starts at borderWidth, giving -41 with a border of 4.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(mShaderMatrix);

    }
}
