/*
 * Click handler that flips an ErrorConsoleView's show state: 0 becomes 1, and any other value
 * becomes 0.
 */
package com.midenix.browser;

import android.view.View;

final class ErrorConsoleToggleListener implements View.OnClickListener {
    final ErrorConsoleView console;

    ErrorConsoleToggleListener(ErrorConsoleView console) {
        this.console = console;
    }

    @Override
    public final void onClick(View v) {
        // Toggles the console between state 0 and state 1
        if (console.getShowState() == 0) {
            console.setShowState(1);
        } else {
            console.setShowState(0);
        }
    }
}
