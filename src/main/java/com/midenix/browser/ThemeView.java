/*
 * Builds the themes panel: it inflates sidebar_theme as a ThemeList, pairs each background in
 * ICONS with the theme_labels entry at the same index, and adds the list to itself.
 */
package com.midenix.browser;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midenix.browser.theme.ThemeItem;
import com.midenix.browser.theme.ThemeList;

import java.util.ArrayList;

/**
 * The side bar's themes: one ThemeItem per skin 0 to 3, listed by ThemeList.
 */
public final class ThemeView extends LinearLayout {
    private static final int[] ICONS = { R.drawable.home_applist_background,
            R.drawable.home_applist_background_blue, R.drawable.home_applist_background_orange,
            R.drawable.home_applist_background_white };

    public ThemeView(BrowserActivity activity) {
        super(activity);
        // The spare LinearLayout only supplies layout params; with attachToRoot false the list
        // stays detached until addView.
        ThemeList list = (ThemeList) LayoutInflater.from(activity).inflate(R.layout.sidebar_theme,
                new LinearLayout(activity), false);
        Resources res = activity.getResources();
        String[] labels = res.getStringArray(R.array.theme_labels);
        ArrayList items = new ArrayList();
        for (int i = 0; i < ICONS.length; i++) {
            // theme_labels needs at least four entries, in the same order as ICONS.
            items.add(new ThemeItem(i, res.getDrawable(ICONS[i]), labels[i]));
        }
        list.setThemes(items);
        addView(list);
    }
}
