/*
 * Draws its text as a marquee that scrolls right to left. onDraw paints the text at startX minus
 * scrollOffset and, while scrolling, advances the offset and invalidates, so each frame schedules
 * the next. initScrollMetrics must run after the text is set and before drawing, since paint, text
 * and all positions stay null, empty or zero until then. A click toggles scrolling, and the offset
 * and scrolling flag survive state saving through SavedState.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {

    private float textWidth;
    private float viewWidth;
    private float scrollOffset;
    private float baseline;
    private float startX;
    private float loopX;
    private Paint paint;
    private String text;
    public boolean scrolling;

    public AutoScrollTextView(Context context) {
        super(context);
        textWidth = 0.0f;
        viewWidth = 0.0f;
        scrollOffset = 0.0f;
        baseline = 0.0f;
        startX = 0.0f;
        loopX = 0.0f;
        scrolling = false;
        paint = null;
        text = "";
        registerClickListener();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWidth = 0.0f;
        viewWidth = 0.0f;
        scrollOffset = 0.0f;
        baseline = 0.0f;
        startX = 0.0f;
        loopX = 0.0f;
        scrolling = false;
        paint = null;
        text = "";
        registerClickListener();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textWidth = 0.0f;
        viewWidth = 0.0f;
        scrollOffset = 0.0f;
        baseline = 0.0f;
        startX = 0.0f;
        loopX = 0.0f;
        scrolling = false;
        paint = null;
        text = "";
        registerClickListener();
    }

    private void registerClickListener() {
        setOnClickListener(this);
    }

    /**
     * When the view is not laid out yet, width 0, the display width is used. Example: text 100
     * wide, view 300: offset starts at 100, so x = 400 - 100 = 300, just at the right edge; at
     * offset 500, loopX, x = -100 and the text has fully left the view.
     */
    public void initScrollMetrics(WindowManager wm) {
        paint = getPaint();
        text = getText().toString();
        textWidth = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0.0f && wm != null) {
            viewWidth = wm.getDefaultDisplay().getWidth();
        }
        scrollOffset = textWidth;
        startX = viewWidth + textWidth;
        loopX = viewWidth + (textWidth * 2.0f);
        // Baseline is approximated as top padding plus text size.
        baseline = getPaddingTop() + getTextSize();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.scrollOffset = this.scrollOffset;
        ss.scrolling = this.scrolling;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not produced by this view is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.scrollOffset = ss.scrollOffset;
        this.scrolling = ss.scrolling;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own text rendering is replaced by this single
        // line.
        canvas.drawText(text, startX - scrollOffset, baseline, paint);
        if (scrolling) {
            // Half a pixel per frame; past loopX the offset wraps back to textWidth, which puts
            // the text at the right edge again.
            scrollOffset += 0.5f;
            if (scrollOffset > loopX) {
                scrollOffset = textWidth;
            }
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (scrolling) {
            stopScroll();
        } else {
            startScroll();
        }
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        public float scrollOffset;
        public boolean scrolling;

        /**
         * Read order must mirror writeToParcel: a one-element boolean array, then the float
         * offset.
         */
        SavedState(Parcel in) {
            super(in);
            scrolling = false;
            scrollOffset = 0.0f;
            boolean[] b = new boolean[1];
            in.readBooleanArray(b);
            scrolling = b[0];
            this.scrollOffset = in.readFloat();
        }

        SavedState(Parcelable superState) {
            super(superState);
            this.scrolling = false;
            this.scrollOffset = 0.0f;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            boolean[] b = new boolean[]{this.scrolling};
            out.writeBooleanArray(b);
            out.writeFloat(this.scrollOffset);
        }
    }
}
