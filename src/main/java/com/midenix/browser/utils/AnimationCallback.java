/*
 * Hooks that ViewAnimator's listeners call when an animation starts or ends.
 */
package com.midenix.browser.utils;

public interface AnimationCallback {
	public void OnAnimationEnd();
	public void OnAnimationStart();
}
