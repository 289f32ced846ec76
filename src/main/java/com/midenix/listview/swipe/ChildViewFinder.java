package com.midenix.listview.swipe;

import android.view.MotionEvent;
import android.view.View;

/** Finds the list row under a touch, or null. */
public interface ChildViewFinder {
    public View findChildView(MotionEvent e);
}
