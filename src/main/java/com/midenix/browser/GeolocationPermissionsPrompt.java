/*
 * Asks whether a site may use the device location, then sends the answer to the WebView's
 * GeolocationPermissions.Callback. init wires the two buttons after inflation, and show fills in
 * the origin and callback each time a request arrives. respond hides the bar and passes the answer
 * on, together with the state of the remember checkbox.
 */
package com.midenix.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar that asks whether a site may know the location (layout geolocation_permissions_prompt,
 * through the tab's ViewStub). The answer goes to the WebView's callback, remembered if ticked.
 */
public class GeolocationPermissionsPrompt extends LinearLayout {
    private TextView message;
    private CheckBox remember;
    private String origin;
    private GeolocationPermissions.Callback callback;

    public GeolocationPermissionsPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the layout is inflated and before show, because show uses message and
     * remember.
     */
    final void init() {
        message = (TextView) findViewById(R.id.geolocation_message);
        remember = (CheckBox) findViewById(R.id.geolocation_remember);
        findViewById(R.id.geolocation_share).setOnClickListener(
                new AllowLocationClickListener(this, this));
        findViewById(R.id.geolocation_dont_share).setOnClickListener(
                new DenyLocationClickListener(this, this));
    }

    final void show(String origin, GeolocationPermissions.Callback callback) {
        this.origin = origin;
        this.callback = callback;
        message.setText(getContext().getString(R.string.geolocation_prompt, origin));
        // Ticked on every show, so the answer is remembered unless the user unticks it.
        remember.setChecked(true);
        setVisibility(View.VISIBLE);
    }

    final void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Needs a prior show, which set callback and origin. The bar is hidden before the callback
     * runs, and the third argument tells the WebView whether to keep the decision.
     */
    static void respond(GeolocationPermissionsPrompt prompt, boolean allow) {
        prompt.hide();
        prompt.callback.invoke(prompt.origin, allow, prompt.remember.isChecked());
    }
}
