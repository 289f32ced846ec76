package com.midenix.browser.ui;

/**
 * Performs the workspace's long click while it is still attached, focused and not ignoring touches.
 */
final class LongClickTask implements Runnable {
    CardWorkspace workspace;
    private int attachCount;

    LongClickTask(CardWorkspace workspace) {
        this.workspace = workspace;
        this.attachCount = workspace.getWindowAttachCount();
    }

    @Override
    public final void run() {
        // The checks short-circuit in order, so performLongClick runs only while attached,
        // focused, at the same attach count and not ignoring touches.
        if (workspace.getParent() != null && workspace.hasWindowFocus() && this.attachCount == workspace.getWindowAttachCount() && !workspace.ignoreNextTouch && workspace.performLongClick()) {
            workspace.ignoreNextTouch = true;
        }
    }
}
