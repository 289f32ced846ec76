package com.midenix.browser.ui;

import android.graphics.Canvas;

/**
 * Draws one dot of an AppPageIndicator. A dot has no animation of its own, so each draw is
 * final.
 */
final class IndicatorAnimator {
    final AppPageIndicator indicator;

    IndicatorAnimator(AppPageIndicator indicator) {
        this.indicator = indicator;
    }

    final boolean draw(Canvas canvas) {
        indicator.pageDrawable.draw(canvas);
        return true;
    }
}
