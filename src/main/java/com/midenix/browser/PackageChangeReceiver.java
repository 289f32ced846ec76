package com.midenix.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.PluginManager;

final class PackageChangeReceiver extends BroadcastReceiver {
    final BrowserActivity activity;
	PackageChangeReceiver(BrowserActivity browserActivity){
		super();
		activity = browserActivity;
	}
	public final void onReceive(Context context, Intent intent){
        String s = intent.getAction();
        String s1 = intent.getData().getSchemeSpecificPart();
        boolean flag = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        // A package that is only being replaced is ignored on removal
        if (!"android.intent.action.PACKAGE_REMOVED".equals(s) || !flag) {
            if (BrowserActivity.trackedPackages.contains(s1)) {
                activity.onTrackedPackageChanged(s1, "android.intent.action.PACKAGE_ADDED".equals(s));
            }
            PackageManager packagemanager = activity.getPackageManager();
            PackageInfo packageinfo;
            try {
                packageinfo = packagemanager.getPackageInfo(s1, 4096);
                if (packageinfo == null) {
                    return;
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
                return;
            }
            String[] astring = packageinfo.requestedPermissions;
            if (astring != null) {
                boolean requestPermission = false;
                String[] s2 = astring;
                int i = s2.length;
                int j = 0;
                for (; j < i; j++) {
                    String s3 = s2[j];
                    if ("android.webkit.permission.PLUGIN".equals(s3)) {
                        requestPermission = true;
                        break;
                    }
                }
                if (requestPermission) {
                    PluginManager instance = PluginManager.getInstance(activity);
                    instance.refreshPlugins("android.intent.action.PACKAGE_ADDED".equals(s));
                    return;
                }
            }
        }
	}
}
