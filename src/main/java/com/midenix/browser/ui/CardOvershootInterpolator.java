package com.midenix.browser.ui;

import android.view.animation.Interpolator;

/**
 * Eases a value in and out with an overshoot past the target. It shifts t to s = t - 1 and returns
 * s²((T+1)s + T) + 1, where T is the tension.
 */
final class CardOvershootInterpolator implements Interpolator {
    private float tension = 1.3F;

    public CardOvershootInterpolator() {
    }

    public final void clearTension() {
        this.tension = 0.0F;
    }

    public final void setTension(int numSteps) {
        // A step count of zero or less keeps the default 1.3; for example, 2 steps give a tension
        // of 0.65.
        this.tension = numSteps > 0 ? 1.3F / (float) numSteps : 1.3F;
    }

    @Override
    public final float getInterpolation(float t) {
        --t;
        // The result is 0 at t = 0 and 1 at t = 1. With T = 1.3, t = 0.5 gives 1.0375, which
        // overshoots 1. With T = 0 this is s³ + 1, which does not overshoot.
        return t * t * ((this.tension + 1.0F) * t + this.tension) + 1.0F;
    }
}
