/*
 * Collects up to 21 launchable apps, recent tasks first and then one synthetic task per launcher
 * activity, and turns each into an AppDescriptor through createAppDescriptor. run posts the
 * finished list through owner.poster in a DeliverAppsRunnable that calls setApps. If ready is
 * still false at that point, run lowers its priority and blocks in waitForIdle until notifyReady
 * or BindStepDone sets a flag under this object's monitor. owner.lock guards the priority changes
 * and the owner's loader field, which run clears when it is done.
 */
package com.midenix.browser.local;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AppLoader implements Runnable {
	final AppLoaderView owner;
	private Context context;
    // Signals when it's okay to continue loading.
    private boolean ready;
    
    /**
     * Set by BindStepDone under this object's monitor; either this flag or ready ends the wait in
     * waitForIdle.
     */
    boolean bindDone;
	AppLoader(AppLoaderView owner, Context context){
		this.owner = owner;
		this.context = context;
	}
	
	/**
	 * Returns the activity's own icon. Falls back to the system's default activity icon when the
	 * app's resources are missing or the activity sets no icon.
	 */
	private static Drawable loadIcon(ResolveInfo iconHolder, PackageManager pm) {
        Resources res = null;
        try {
            res = pm.getResourcesForApplication(iconHolder.activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e1) {}
        // A missing package leaves res null and falls back to the default icon; a bad icon id
        // makes loadIconResource return null, which createAppDescriptor treats as a reason to skip
        // the entry.
        if (res != null) {
            int iconId = iconHolder.activityInfo.getIconResource();
            if (iconId != 0) {
                return loadIconResource(res, iconId);
            }
        }
        return pm.getDefaultActivityIcon();
    }
    
    private static Drawable loadIconResource(Resources res, int iconId) {
    	Drawable icon = null;
        try {
            icon = res.getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
            // Returns null after logging when the id does not resolve to a drawable.
            Log.e("AppTabs", e.toString());
        }
        return icon;
    }
    
    /**
     * Returns null when the intent does not resolve, the target is this app's BrowserActivity, the
     * label is empty, the icon is null or the target is the home activity; otherwise returns the
     * descriptor.
     */
    private AppDescriptor createAppDescriptor(int id,
    		Intent perAppBaseIntent, ComponentName origActivity,
            ActivityInfo excludingActivityInfo) {
    	// Works on a copy so the caller's base intent stays unchanged; origActivity, when given,
    	// replaces the component.
    	Intent intent = new Intent(perAppBaseIntent);
    	if (origActivity != null) {
            intent.setComponent(origActivity);
        }
		PackageManager pm = context.getPackageManager();
    	
		ActivityInfo homeActivity = excludingActivityInfo;
		if (homeActivity == null) {
			// A home activity to exclude was not given; obtain one.
	        Intent findIntent = new Intent(Intent.ACTION_MAIN);
	        findIntent.addCategory(Intent.CATEGORY_HOME);
			homeActivity = findIntent.resolveActivityInfo(pm, 0);
		}
			
        int flags = intent.getFlags(); 
        // Clears RESET_TASK_IF_NEEDED, adds NEW_TASK and keeps every other bit; for example, flags
        // holding only RESET_TASK_IF_NEEDED become NEW_TASK alone.
        flags = (flags & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        | Intent.FLAG_ACTIVITY_NEW_TASK
        ;
        intent.setFlags(flags);
        final ResolveInfo resolved = pm.resolveActivity(intent, 0);
        if(resolved != null){
        	final ActivityInfo activityInfo = resolved.activityInfo;
        	final String label = activityInfo.loadLabel(pm).toString();
        	final Drawable icon = loadIcon(resolved, pm);
        	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        	List<ResolveInfo> list = context.getPackageManager().
        	queryIntentActivities(mainIntent, 0);
        	if(list == null){
        		return null;
        	}else{
        		// Find the launcher entry of the task's package; fall back to the resolved one
        		ResolveInfo match = resolved;
        		Iterator<ResolveInfo> iterator = list.iterator();
            	while (iterator.hasNext()) {
            		ResolveInfo info = iterator.next();
            		final String packageName = info.activityInfo.packageName;
            		if (info.activityInfo.name.equalsIgnoreCase(
            				context.getPackageName() + ".BrowserActivity")) {
            			iterator.remove();
    				}
            		// The first package match, ignoring case, wins and ends the scan; with no
            		// match, match stays the resolved activity.
            		if (packageName.equalsIgnoreCase(activityInfo.packageName)) {
            			match = info;
            			break;
            		}
            	}
            	if (activityInfo.name.equalsIgnoreCase(
            			context.getPackageName() + ".BrowserActivity")) {
            		return null; // we don't want this view
            	}
            	if (label != null && label.length() > 0 && icon != null) {
            		Log.v("AppTabs", "creating activity desc for id=0, label=" + label);
            		AppDescriptor descriptor =
            			new AppDescriptor(id, match, perAppBaseIntent, activityInfo.packageName);
            		descriptor.setLabel(label);
            		descriptor.setIcon(icon);
            		// The home activity is detected by the package and class of the resolved
            		// activity.
            		if (homeActivity != null
                            && (homeActivity.packageName.equals(activityInfo.packageName)
                                    && homeActivity.name.equals(activityInfo.name))) {
                        // The home activity is not listed
                            } else {
                		return descriptor;
                            }
            	} else {
            		Log.v("AppTabs", "SKIPPING item " + 0);
            	}
        	}
        }
		return null;
    }
    
    private void waitForIdle() {
        // Wait until the main thread is idle
        synchronized (this) {
            final long workspaceWaitTime = SystemClock.uptimeMillis();
            Log.w("AppTabs", "waitForIdle(): workspaceWaitTime= " + workspaceWaitTime);
            owner.poster.postIdle(new BindStepDone(this));
            // Ends when BindStepDone, run at the poster's idle time, sets bindDone, or when
            // notifyReady sets ready; interrupts are swallowed and the wait resumes.
            while (! (ready || bindDone)) {
                try {
                    this.wait();
                } catch (InterruptedException ex) {
                }
            }
            Log.w("AppTabs", "waited "
                    + (SystemClock.uptimeMillis() - workspaceWaitTime)
                    + "ms for previous step to finish binding");
        }
    }
    
    /**
     * Sets ready and wakes one thread waiting in waitForIdle; if this happens before run checks
     * ready, run skips the wait entirely.
     */
    public final void notifyReady() {
        synchronized (this) {
            ready = true;
            this.notify();
        }
    }

	@Override
	public final void run() {
        int id = 0;
        
        synchronized (owner.lock) {
        	// The thread starts at default priority and drops to background only if ready is still
        	// unset after the results are posted.
        	Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }
		Log.d("AppTabs", "step 1: special: loading all apps");

        final ArrayList recentApps = new ArrayList();
        final PackageManager manager = context.getPackageManager(); 
        ActivityManager mngr = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        // The list is copied into a mutable one so launcher entries can be appended;
        // getRecentTasks returns at most 21.
        List<ActivityManager.RecentTaskInfo> recentTasks = new ArrayList<ActivityManager.RecentTaskInfo>(
        	mngr.getRecentTasks(21, ActivityManager.RECENT_IGNORE_UNAVAILABLE));
        // Since Android 5 only this app's own tasks come back, so the launcher's apps follow them.
        for (ResolveInfo app : manager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.baseIntent = new Intent(Intent.ACTION_MAIN).setClassName(
                    app.activityInfo.packageName, app.activityInfo.name);
            recentTasks.add(task);
        }

        ActivityInfo homeInfo =
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).
            resolveActivityInfo(manager, 0);

        int max = recentTasks.size();
        int count = 0;
        
        // Stops after 21 accepted descriptors, and null results do not count. Entries are not
        // de-duplicated, so an app can appear twice. For example, with 5 recent tasks, one of them
        // rejected, and 40 valid launcher apps, the first 17 launcher apps fill the remaining
        // slots.
        for (int i = 0; i < max && count < 21; ++i) {
            ActivityManager.RecentTaskInfo info = recentTasks.get(i);
                
            AppDescriptor desc = createAppDescriptor(info.id, info.baseIntent,
                info.origActivity, homeInfo);
            if (desc != null) {
                recentApps.add(desc);
                ++count;
            }
        }

		// Delivery is posted rather than called, so setApps runs through the poster while this
		// thread carries on.
		owner.poster.post(new DeliverAppsRunnable(this,recentApps));
		if(!ready){
			synchronized (owner.lock) {
	            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	        }

            waitForIdle();
		}
        context = null;

        synchronized (owner.lock) {
            if (owner.loader == this) {
                owner.loader = null;
            }
        }
        if(ready){
            owner.poster.post(new GcOnFinish(this));
        }else{
        	owner.poster.postIdle(new GcOnAbort(this));
        }
	}
}
