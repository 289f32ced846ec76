package com.midenix.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the phone's part under Robolectric. Starts the stand-in server (stubs/), builds
 * BrowserActivity, opens -Durl=... if given, and writes a picture of the window to target/browser.png.
 * Run: mvn test -Dtest=StartBrowser [-Durl=http://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBrowser {
    @Test
    public void start() throws Exception {
        com.midenix.stub.StubServer.start();
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) {
            activity.openUrl(url);
        }
        // the home page loads its cards 200 ms after it is built (EditModeHandler's message 1)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("user.dir"), "target/browser.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream s = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("Window written to " + out);
    }
}
