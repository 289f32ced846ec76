package com.midenix.browser.ui;

/**
 * Hides the workspace's scrolling indicator, passing the inverse of its immediate flag.
 */
final class HideIndicatorTask implements Runnable {
    final CardWorkspace workspace;

    HideIndicatorTask(CardWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        // Reads immediateIndicator when the task runs, not when it was created or posted.
        workspace.hideScrollingIndicator(!workspace.immediateIndicator);
    }
}
