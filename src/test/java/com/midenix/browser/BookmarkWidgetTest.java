/*
 * Follows the bookmark home-screen widget end to end: a bookmark is stored, widget id 1 is bound
 * to BookmarkWidgetProvider, and an update broadcast makes the provider start
 * BookmarkWidgetService. Robolectric only records started services, so the test builds and starts
 * the service itself, and the service fills the widget's title and thumbnail. Clicking the row
 * then starts BrowserActivity with an intent that, used to build the activity, loads the
 * bookmarked link. ShadowWebIconDatabase is registered as a shadow for the whole class.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.provider.BookmarkStore;
import com.midenix.browser.widget.BookmarkWidgetProvider;
import com.midenix.browser.widget.BookmarkWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** Issue 20: the bookmark widget, from its update to a tap on a bookmark. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class BookmarkWidgetTest {
    private static final String LINK = "http://127.0.0.1/link";

    @Test
    public void widgetShowsTheBookmarksAndOpensThem() {
        Application app = RuntimeEnvironment.getApplication();
        BookmarkStore.addBookmark(app, app.getContentResolver(), LINK, "Link", null, false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.bindAppWidgetId(1, new ComponentName(app, BookmarkWidgetProvider.class));
        // setPackage keeps the broadcast to this app's receivers; the ids extra names widget 1,
        // bound above.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 }));
        // Delivers the broadcast, so the provider has run and asked for the service before the
        // next started service is read.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BookmarkWidgetService.class.getName(), start.getComponent().getClassName());
        // The recorded intent is handed to a real service instance; startCommand(0, 1) passes no
        // flags and start id 1.
        Robolectric.buildService(BookmarkWidgetService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(1);
        TextView title = widget.findViewById(R.id.bookmark_title);
        assertEquals("Link", title.getText().toString());
        ImageView thumbnail = widget.findViewById(R.id.bookmark_thumbnail);
        // The cast fails unless the thumbnail is a BitmapDrawable, and the bitmap must be set.
        assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        ((View) title.getParent()).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        assertEquals(LINK, shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
    }
}
