/*
 * Declares a view that can be collapsed or expanded on request.
 */
package com.midenix.browser.ui;

public abstract interface Expandable {
    public abstract void collapse();

    public abstract void expand();
}
