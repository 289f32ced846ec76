/*
 * Holds a page's URL plus an optional title and favicon, both of which start as null, together
 * with a link to the browser activity.
 */
package com.midenix.browser;

import android.graphics.drawable.Drawable;

final class PageItem{
	//标题
    public String title;
    //网址
    public String url;
    //图标
    public Drawable favicon;
    final BrowserActivity activity;
    public PageItem(BrowserActivity browserActivity, String url){
        activity = browserActivity;
        this.url = url;
        title = null;
        favicon = null;
    }
    
}
