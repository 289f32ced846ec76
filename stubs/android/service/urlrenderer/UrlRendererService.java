// Stand-in for the system's page-thumbnail renderer service (action
// android.service.urlrenderer.UrlRendererService), which this Android lacks: the app declares it
// itself, so that BookmarkWidgetService has a renderer to bind; the drawing is UrlRenderer's.
package android.service.urlrenderer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public final class UrlRendererService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
