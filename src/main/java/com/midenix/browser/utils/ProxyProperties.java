package com.midenix.browser.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A proxy host and port with the hosts that bypass it, as the system's proxy setting gives them.
 */
public final class ProxyProperties implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProxyPropertiesCreator();

    final String host;
    final int port;
    private final String exclusionList;
    private final String[] parsedExclusionList;

    public ProxyProperties(String host, int port, String exclusionList, String[] parsedExclusionList) {
        this.host = host;
        this.port = port;
        this.exclusionList = exclusionList;
        this.parsedExclusionList = parsedExclusionList != null ? parsedExclusionList : new String[0];
    }

    /** Whether requests to the host go around the proxy ("*.example.com" matches subdomains). */
    final boolean isExcluded(String urlHost) {
        if (urlHost == null) {
            return false;
        }
        for (String entry : parsedExclusionList) {
            String suffix = entry.startsWith("*") ? entry.substring(1) : entry;
            if (urlHost.equalsIgnoreCase(entry) || (entry.startsWith("*") && urlHost.endsWith(suffix))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** In the order ProxyPropertiesCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (host != null) {
            dest.writeByte((byte) 1);
            dest.writeString(host);
            dest.writeInt(port);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(exclusionList);
        dest.writeStringArray(parsedExclusionList);
    }
}
