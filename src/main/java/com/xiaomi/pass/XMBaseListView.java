/*
 * Wraps ListView so that an index-out-of-bounds exception thrown while dispatching a touch event
 * is swallowed instead of crashing. The event is then reported as not handled.
 */
package com.xiaomi.pass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class XMBaseListView extends ListView {

    public XMBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XMBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMBaseListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays false when either exception is caught, so a failed dispatch reads as not consumed
        // by this view.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 忽略分发触摸事件时的越界异常
        } catch (java.lang.IndexOutOfBoundsException e) {
            // 同上
        }
        return result;
    }
}
