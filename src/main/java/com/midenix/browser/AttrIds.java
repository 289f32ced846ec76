/*
 * Holds seven drawable attribute resource ids in a fixed order, so a position in the array names
 * one attribute: index 0 is all_state_drawable and index 6 is down_state_drawable.
 */
package com.midenix.browser;

public final class AttrIds {
    
    public static final int attrIds[] = {
        com.midenix.browser.R.attr.all_state_drawable,
        com.midenix.browser.R.attr.directional_state_drawable,
        com.midenix.browser.R.attr.default_state_drawable,
        com.midenix.browser.R.attr.left_state_drawable,
        com.midenix.browser.R.attr.right_state_drawable,
        com.midenix.browser.R.attr.up_state_drawable,
        com.midenix.browser.R.attr.down_state_drawable
            };
    
}
