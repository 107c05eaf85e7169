package com.xiaomi.pass.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Parcel order is the scrolling flag as a one-element boolean array, then the offset. The Parcel
 * constructor must read them in the same order.
 */
public class AutoScrollTextView$SavedState extends View.BaseSavedState {
    public static final Creator<AutoScrollTextView$SavedState> CREATOR = new SavedStateCreator();
    public float scrollOffset;
    public boolean scrolling;

    AutoScrollTextView$SavedState(Parcel in) {
        super(in);
        scrolling = false;
        scrollOffset = 0.0f;
        boolean[] b = new boolean[1];
        in.readBooleanArray(b);
        scrolling = b[0];
        this.scrollOffset = in.readFloat();
    }

    AutoScrollTextView$SavedState(Parcelable superState) {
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
