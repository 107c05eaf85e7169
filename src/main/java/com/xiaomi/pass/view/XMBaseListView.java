/*
 * List view whose touch dispatch catches index-out-of-bounds exceptions thrown while handling an
 * event.
 */
package com.xiaomi.pass.view;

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
        try {
            // When either exception is thrown, the event is reported as not handled by returning
            // false.
            return super.dispatchTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (IndexOutOfBoundsException e) {
        }
        return false;
    }

}
