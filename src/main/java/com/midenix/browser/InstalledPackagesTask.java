/*
 * Background task that scans every installed package and keeps only the names found in the
 * activity's trackedPackages set. The resulting set goes back to the activity through
 * onInstalledPackagesLoaded on the UI thread.
 */
package com.midenix.browser;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class InstalledPackagesTask extends AsyncTask {
    final BrowserActivity activity;
	InstalledPackagesTask(BrowserActivity browserActivity){
		super();
		activity = browserActivity;
	}
	 protected final Object doInBackground(Object...params) {
		Set<String> packages = new HashSet<String>();
		PackageManager packagemanager = activity.getPackageManager();
		// With no package manager the task still delivers an empty set rather than null.
		if(packagemanager != null){
			PackageInfo packageinfo;
			for(Iterator<PackageInfo> iterator = packagemanager.getInstalledPackages(0).iterator(); iterator.hasNext(); ){
				packageinfo = iterator.next();
				if(BrowserActivity.trackedPackages.contains(packageinfo.packageName))
					packages.add(packageinfo.packageName);
			}
		}
		return packages;
	 }
	 protected final void onPostExecute(Object result) {
		activity.onInstalledPackagesLoaded((Set<String>) result);
	 }
}
