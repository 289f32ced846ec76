/*
 * Row tag set by RecentAppsAdapter; onItemClick reads item from it to launch the app.
 */
package com.midenix.browser.local;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
    ImageView icon;
    TextView label;
    AppDescriptor item;
}
