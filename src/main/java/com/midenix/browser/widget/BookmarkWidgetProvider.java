package com.midenix.browser.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/** The bookmark widget: each update has BookmarkWidgetService renew the reel, which it then shows. */
public class BookmarkWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, BookmarkWidgetService.class));
    }
}
