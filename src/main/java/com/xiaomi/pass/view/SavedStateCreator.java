/*
 * Rebuilds AutoScrollTextView.SavedState from a parcel through its Parcel constructor, and makes
 * typed arrays, whose slots start null, for Parcelable unpacking.
 */
package com.xiaomi.pass.view;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator<AutoScrollTextView.SavedState> {

    @Override
    public AutoScrollTextView.SavedState createFromParcel(Parcel in) {
        return new AutoScrollTextView.SavedState(in);
    }

    @Override
    public AutoScrollTextView.SavedState[] newArray(int size) {
        return new AutoScrollTextView.SavedState[size];
    }
}
