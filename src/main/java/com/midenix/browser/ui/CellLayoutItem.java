package com.midenix.browser.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cell's title and grid position; CellLayoutItemCreator reads it back from a Parcel.
 */
final class CellLayoutItem implements Parcelable {

    public static final Parcelable.Creator CREATOR = new CellLayoutItemCreator();

    String title;
    int cellX;
    int cellY;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(cellX);
        dest.writeInt(cellY);
    }
}
