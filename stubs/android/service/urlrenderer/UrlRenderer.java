// Stand-in for android.service.urlrenderer.UrlRenderer, a hidden platform class (the client of the
// system's page-thumbnail renderer service) that this Android lacks: it holds the bound service's
// binder.
package android.service.urlrenderer;

import android.os.IBinder;

public final class UrlRenderer {

    private final IBinder binder;

    public UrlRenderer(IBinder binder) {
        this.binder = binder;
    }
}
