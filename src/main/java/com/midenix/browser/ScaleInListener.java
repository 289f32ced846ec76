package com.midenix.browser;

import android.view.animation.Animation;

/**
 * Listener of the home page's scale_in animation; the cards are shown again when it ends.
 */
final class ScaleInListener implements Animation.AnimationListener {

    final EditMode editMode;

    ScaleInListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        editMode.refreshCurrentPage();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
