/*
 * Rebuilds CardWorkspace.SavedState objects from a Parcel through its Parcel constructor, and
 * makes typed arrays of them.
 */
package com.midenix.browser.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CardWorkspace.SavedState(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CardWorkspace.SavedState[size];
    }
}
