/*
 * When the animation ends, it asks RobotManager to show the speak bar and then clears
 * ViewAnimator's callback; the animation's start is ignored.
 */
package com.midenix.browser.robot;

import com.midenix.browser.utils.AnimationCallback;
import com.midenix.browser.utils.ViewAnimator;

final class AnimationEndListener implements AnimationCallback {
    final RobotManager owner;

    AnimationEndListener(RobotManager rm) {
        owner = rm;
    }

    public final void OnAnimationEnd() {
        owner.showSpeakBar();
        ViewAnimator.clearCallback();
    }

    public final void OnAnimationStart() {
    }
}
