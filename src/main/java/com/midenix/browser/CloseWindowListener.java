/*
 * Handles a click by asking the chrome client of the tab's sub-window to close that sub-window.
 * The route to that client depends on the platform SDK level. The reflective route converts the
 * sub WebView with a static fromWebView method on WebViewClassic, then fetches its chrome client
 * by name.
 */
package com.midenix.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebKitReflectUtil;
import android.webkit.WebView;

import com.midenix.browser.utils.SdkUtil;

import java.lang.reflect.Method;

final class CloseWindowListener
  implements View.OnClickListener
{
  final Tab tab;
  
  CloseWindowListener(Tab tab)
  {
    this.tab = tab;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Through SDK 15, and again from SDK 26, the WebView's own getter is used.
    if (SdkUtil.getSdkVersion() <= 15 || SdkUtil.getSdkVersion() >= 26) {
    	tab.subWebView.getWebChromeClient().onCloseWindow(tab.subWebView);
    }
    else if(SdkUtil.getSdkVersion() <= 18){
    	 // the chrome client is only reachable through WebViewClassic on these versions
    	 try {
             Method m = WebKitReflectUtil.getMethod(Class.forName("android.webkit.WebViewClassic"), "fromWebView", new Class[]{ WebView.class });
             if (m != null) {
                 m.setAccessible(true);
                 // The method is invoked with a null receiver because it is static; the result
                 // wraps subWebView.
                 Object webViewClassic = m.invoke(null, tab.subWebView);
                 WebChromeClient client = (WebChromeClient) WebKitReflectUtil.invoke(webViewClassic, "getWebChromeClient");
                 client.onCloseWindow(tab.subWebView);
             }
         } catch (Exception e) {
             // Any reflective failure, such as the class being absent, leaves the click handler as
             // an unchecked exception.
             throw new RuntimeException(e);
         }
    	
    }
  }
}
