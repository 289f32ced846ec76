package com.midenix.browser;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/** Follows the phone's signal strength for its tab while the tab is open. */
final class PhoneStateWatcher extends PhoneStateListener {
    final Tab tab;
    /** The last signal level, 0 (none) to 4 (great); -1 until one is known. */
    int signalLevel = -1;

    PhoneStateWatcher(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        signalLevel = signalStrength.getLevel();
    }
}
