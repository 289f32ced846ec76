/*
 * A WebView that always takes the browser activity as its context, in place of the context it was
 * inflated with.
 */
package com.midenix.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.midenix.browser.BrowserActivity;

public class WebWidget extends WebView{
  public WebWidget(Context context, AttributeSet attrs) {
    super(BrowserActivity.getInstance(), attrs);
  }
}
