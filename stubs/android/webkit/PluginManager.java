// Stand-in for android.webkit.PluginManager, a platform class that Android removed together with
// WebView plugins: there are no plugins to reload, so a refresh does nothing.
package android.webkit;

import android.content.Context;

public final class PluginManager {

    private static PluginManager instance;

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void refreshPlugins(boolean reloadOpenPages) {
    }
}
