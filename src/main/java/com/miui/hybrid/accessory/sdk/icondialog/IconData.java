/*
 * Parcelable holder of one offered app: package name, label, optional icon bitmap and whether it
 * is checked. writeToParcel and CREATOR must keep the same field order: the two strings, then the
 * bitmap, then selected as 1 or 0.
 */
package com.miui.hybrid.accessory.sdk.icondialog;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hybrid app offered in the icon dialog, sent by the hybrid platform in the DATA extra.
 */
public class IconData implements Parcelable {

    /**
     * Mutable on purpose of the shown code: the pager's check boxes write the user's choice back
     * here.
     */
    public boolean selected;
    public Bitmap iconBitmap;
    public String packageName;
    public String appName;

    public IconData(String packageName, String appName, Bitmap iconBitmap, boolean selected) {
        this.packageName = packageName;
        this.appName = appName;
        this.iconBitmap = iconBitmap;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeParcelable(iconBitmap, flags);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<IconData> CREATOR = new Creator<IconData>() {
        @Override
        public IconData createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, matching the write order; any int other
            // than 1 reads back as unselected.
            return new IconData(source.readString(), source.readString(),
                    source.readParcelable(Bitmap.class.getClassLoader()), source.readInt() == 1);
        }

        @Override
        public IconData[] newArray(int size) {
            return new IconData[size];
        }
    };
}
