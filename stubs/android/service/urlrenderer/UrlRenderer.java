// Stand-in for android.service.urlrenderer.UrlRenderer, a hidden platform class (the client of the
// system's page-thumbnail renderer service) that this Android lacks: it holds the bound service's
// binder, and a render gives each address a plain white page of the size asked for.
package android.service.urlrenderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;

import java.util.List;

public final class UrlRenderer {

    /** The action that the renderer service is bound by. */
    public static final String SERVICE_INTERFACE = "android.service.urlrenderer.UrlRendererService";

    /** Gets each rendered page. */
    public interface Callback {
        void complete(String url, Bitmap bitmap);
    }

    private final IBinder binder;

    public UrlRenderer(IBinder binder) {
        this.binder = binder;
    }

    public void render(List<String> urls, int width, int height, Callback callback) {
        for (String url : urls) {
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            page.eraseColor(Color.WHITE);
            callback.complete(url, page);
        }
    }
}
