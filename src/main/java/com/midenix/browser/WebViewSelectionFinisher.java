/*
 * Finishes the base selection, then tells the WebView's internal engine that selection is done
 * through reflection, choosing the route by SDK level.
 */
package com.midenix.browser;

import android.webkit.WebKitReflectUtil;
import android.webkit.WebView;

import com.midenix.browser.utils.SdkUtil;

import java.lang.reflect.Method;

final class WebViewSelectionFinisher extends FindDialogBase {
    
    @Override
    public final void finishSelection() {
        
        super.finishSelection();
        
        if (SdkUtil.getSdkVersion() <= 15) {
            // On SDK 15 and lower, selectionDone is invoked on the WebView itself.
            WebKitReflectUtil.invoke(webView, "selectionDone");
        }else if (SdkUtil.getSdkVersion() <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On SDK 16 to 18 the call goes to the WebViewClassic instance obtained from
            // fromWebView; on later levels only the base step runs.
            try {
                final Class<?> webviewClazz = Class
                        .forName("android.webkit.WebViewClassic");
                Method getInst = WebKitReflectUtil.getMethod(webviewClazz,
                        "fromWebView", new Class[] { WebView.class });
                getInst.setAccessible(true);
                Object webviewClassicObj = getInst.invoke(null, webView);
                WebKitReflectUtil.invoke(webviewClassicObj,
                        "selectionDone");
            } catch (Exception e) {
                // Any reflection failure is rethrown unchecked, so it reaches the caller instead
                // of being ignored.
                throw new RuntimeException(e);
            }
        }
    }
}
