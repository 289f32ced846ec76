/*
 * Animator listener for the tab count's drop-in: the count shows when it starts and rests at its
 * final spot when it ends.
 */
package com.midenix.browser;

import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Shows the tab count when its drop-in starts, and leaves it in place and opaque when it ends.
 */
final class TabNumAnimatorListener implements Animator.AnimatorListener {

    final TitleBar titleBar;
    private final TextView numView;

    TabNumAnimatorListener(TitleBar owner, TextView view) {
        titleBar = owner;
        numView = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Translation and alpha are set outright, so the count ends in place and opaque whatever
        // frame the animation stopped on.
        ViewHelper.setTranslationY(numView, 0.0F);
        ViewHelper.setAlpha(numView, 1.0F);
        // Also drops any view animation still attached to the count.
        numView.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Made visible at the start so the drop-in shows.
        numView.setVisibility(View.VISIBLE);
    }
}
