/*
 * Receives package broadcasts. For a package in the activity's trackedPackages set, it reports the
 * change and whether the action was an add. Then, if the package still resolves and requests the
 * webkit plugin permission, it asks the WebView PluginManager to refresh plugins, passing whether
 * the action was an add. Removals that are part of a replacement skip all of this.
 */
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
        String action = intent.getAction();
        // The package name is the scheme-specific part of the data URI; for example,
        // package:com.example.app gives com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // A package that is only being replaced is ignored on removal
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(action) || !replacing) {
            if (BrowserActivity.trackedPackages.contains(packageName)) {
                // The flag is true only for ACTION_PACKAGE_ADDED; removals and all other actions
                // pass false.
                activity.onTrackedPackageChanged(packageName, Intent.ACTION_PACKAGE_ADDED.equals(action));
            }
            PackageManager packagemanager = activity.getPackageManager();
            PackageInfo packageinfo;
            try {
                // A package that is no longer installed does not resolve and throws
                // NameNotFoundException, so the plugin check runs only for packages that can still
                // be looked up.
                packageinfo = packagemanager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                if (packageinfo == null) {
                    return;
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return;
            }
            String[] permissions = packageinfo.requestedPermissions;
            if (permissions != null) {
                boolean requestPermission = false;
                int count = permissions.length;
                int j = 0;
                // Stops at the first match; a null requestedPermissions array, meaning the package
                // requested no permissions, is excluded by the check above.
                for (; j < count; j++) {
                    String permission = permissions[j];
                    if ("android.webkit.permission.PLUGIN".equals(permission)) {
                        requestPermission = true;
                        break;
                    }
                }
                if (requestPermission) {
                    PluginManager instance = PluginManager.getInstance(activity);
                    instance.refreshPlugins(Intent.ACTION_PACKAGE_ADDED.equals(action));
                    return;
                }
            }
        }
	}
}
