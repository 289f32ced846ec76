package com.midenix.browser.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CellLayoutItem from a Parcel and makes typed arrays for it.
 */
final class CellLayoutItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        CellLayoutItem item = new CellLayoutItem();
        // The Parcel is read in order, so title, cellX and cellY must have been written in exactly
        // this order.
        item.title = source.readString();
        item.cellX = source.readInt();
        item.cellY = source.readInt();
        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        return new CellLayoutItem[size];
    }
}
