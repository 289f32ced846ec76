/*
 * Popup settings used as a PendingState: title, subtitle, body, footer, an enabled flag and a size
 * in pixels. The constructor reads title, height and width from a string array, converts dp
 * strings to pixels with UiState.density, and fills in defaults for a missing size. Apart from the
 * title, which has a setter, every value is fixed at construction.
 */
package com.midenix.browser.robot.action;

import android.os.Handler;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.PendingState;
import com.midenix.browser.util.UiState;

public final class PopupConfig implements PendingState {
    /**
     * Created with this config as its owner, so messages sent to it reach ConfigHandler.
     */
    Handler handler = new ConfigHandler(this);

    private String title;

    private String subtitle;

    private String footer;

    private String body;

    private boolean enabled;

    private int width;

    private int height;

    BrowserActivity activity;

    /**
     * values[0] is the title, values[1] the height and values[2] the width, as "NNNdp" strings; a
     * null size becomes 400dp wide or 0dp high and is written back into the caller's array.
     */
    public PopupConfig(String subtitle, String footer, String body,
                       boolean enabled, String[] values, BrowserActivity activity) {
        this.title = values[0];
        if (values[2] == null) {
            values[2] = "400dp";
        }
        if (values[1] == null) {
            values[1] = "0dp";
        }
        // Only "dp" is stripped, so any other unit or stray text makes Integer.valueOf throw
        // NumberFormatException.
        String widthText = values[2].replaceAll("dp", "");
        String heightText = values[1].replaceAll("dp", "");
        // The cast truncates: 150dp at density 1.5 gives 225 px, and 101dp at 1.5 gives 151 px,
        // not 152.
        this.width = (int) (Integer.valueOf(widthText).intValue() * UiState.density);
        this.height = (int) (Integer.valueOf(heightText).intValue() * UiState.density);
        this.activity = activity;
        this.enabled = enabled;
        this.body = body;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public final String getBody() {
        return this.body;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getFooter() {
        return this.footer;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
