/*
 * Single no-argument callback with no return value.
 */
package com.midenix.browser.util;

public interface OnTriggerListener {

	public abstract void onTrigger();
	
}
