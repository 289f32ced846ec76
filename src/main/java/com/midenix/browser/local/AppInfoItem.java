/*
 * Application Item: a title that TitleComparator sorts by, two bitmaps and a component name.
 */
package com.midenix.browser.local;

import android.content.ComponentName;
import android.graphics.Bitmap;

final class AppInfoItem extends Item {
	//图标标题
	CharSequence title;
	Bitmap icon;
	Bitmap titleIcon;
	
    ComponentName component;
    
    AppInfoItem() {
    	// Type 1 marks application items; Item leaves type at 0.
    	this.type = 1;
    }

    @Override
	public final String toString() {
    	return "ApplicationInfo(" + "componentName=" + component.toString() + ")";
    }
}
