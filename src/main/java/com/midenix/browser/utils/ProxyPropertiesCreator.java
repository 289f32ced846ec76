/*
 * Rebuilds ProxyProperties from a Parcel, reading fields in a fixed order that must match the
 * order they were written in.
 */
package com.midenix.browser.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ProxyPropertiesCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
		String host = null;
		int port = 0;
		// A flag byte of 1 means a host and a port follow. Otherwise the host stays null and the
		// port stays 0.
		if (parcel.readByte() == 1) {
			host = parcel.readString();
			port = parcel.readInt();
		}
		String exclusionList = parcel.readString();
		String[] parsedExclusionList = parcel.readStringArray();
		return new ProxyProperties(host, port, exclusionList,
				parsedExclusionList);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ProxyProperties[size];
	}
}
