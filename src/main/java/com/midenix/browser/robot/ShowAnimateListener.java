/*
 * On click, gives haptic feedback even when it is turned off globally, zooms out musicEditLayout,
 * then shows musicSmallView and starts its animation.
 */
package com.midenix.browser.robot;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.midenix.browser.utils.ViewAnimator;

final class ShowAnimateListener implements View.OnClickListener {
    final RobotManager owner;

    ShowAnimateListener(RobotManager rm) {
        owner = rm;
    }

    public final void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        ViewAnimator.zoomOut(owner.musicEditLayout);
        owner.musicSmallView.setVisibility(View.VISIBLE);
        owner.musicSmallView.startAnimation(owner.musicAnimation);
        // timeoutTask can be null here, so it is checked. TimerTask.cancel stops only this task,
        // not its Timer.
        if (owner.timeoutTask != null) {
            owner.timeoutTask.cancel();
        }
    }
}
