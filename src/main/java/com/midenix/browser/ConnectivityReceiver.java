/*
 * Forwards connectivity-change broadcasts to the browser activity. For each CONNECTIVITY_ACTION
 * intent it reads the attached NetworkInfo, lowercases its type and subtype names and reports
 * them. It then reports whether the network is available. Intents with any other action are
 * ignored.
 */
package com.midenix.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {

  final BrowserActivity activity;

  ConnectivityReceiver(final BrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    final String action = intent.getAction();
    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      NetworkInfo networkInfo = (NetworkInfo) intent
          .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

      final String currentType = networkInfo.getTypeName().toLowerCase();
      final String subTypeName = networkInfo.getSubtypeName();
      // A missing subtype name is reported as an empty string, so the activity never gets a null
      // subtype.
      final String currentSubType = subTypeName != null ? subTypeName.toLowerCase()
          : "";
      activity.onNetworkTypeChanged(currentType, currentSubType);
      activity.setNetworkAvailable(networkInfo.isAvailable());
    }
  }

}
