package com.midenix.browser;

import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

/**
 * The go button: closes the editor and loads the typed text in the current tab. An empty field
 * (the cancel image) only closes the editor. An address loads as it is, with http:// added when it
 * has no scheme; any other text is searched with the engine chosen in the settings.
 */
final class GoClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    GoClickListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final void onClick(View v) {
        String text = titleBar.urlEdit.getText().toString().trim();
        titleBar.hideUrlEditor();
        if (text.length() == 0) {
            return;
        }
        String url;
        if (URLUtil.isValidUrl(text)) {
            url = text;
        } else if (text.indexOf(' ') < 0 && Patterns.WEB_URL.matcher(text).matches()) {
            url = "http://" + text;
        } else {
            url = BrowserSettings.getInstance().getSearchEngine().getSearchUrl(text);
        }
        titleBar.activity.openUrl(url);
    }
}
