/*
 * Holds what is needed to show and launch one app: a ResolveInfo, a base intent, a task id and a
 * package, plus a label and icon set after construction; flags is always 0 and description always
 * null.
 */
package com.midenix.browser.local;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public final class AppDescriptor {

	/**
     * The application name.
     */
	 private CharSequence label;
	 
	 /**
	  * Launcher entry whose package and activity name AllApps2D.onItemClick uses to build the
	  * launch intent.
	  */
	 final ResolveInfo info;
	 final Intent intent;
	 final int taskId;

     /**
      * The application icon.
      */
     private Drawable icon;
     
     final int flags;
     final CharSequence description;
     final String packageName;
     
     
	public AppDescriptor(int taskId, ResolveInfo info, Intent intent, String packageName) {
		this.info = info;
        this.intent = intent;
        this.taskId = taskId;
		this.flags = 0;
		this.description = null;
		this.packageName = packageName;
	}

	public final CharSequence getLabel() {
		return label;
	}
	
	public final void setIcon(Drawable icon) {
        this.icon = icon;
    }
	
	public final void setLabel(CharSequence label) {
		this.label = label;
	}
	
	public final Drawable getIcon() {
        return this.icon;
    }

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
        sb.append("mLabel: " + label).append('\n');
        return sb.toString();
	}
     
}
