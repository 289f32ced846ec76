package com.midenix.browser.ui;

/**
 * Marker interface with no methods, so implementing it adds no behavior.
 */
public interface Taggable {
}
