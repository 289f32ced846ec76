package com.midenix.listview.swipe;

/** Told the list positions of the rows swiped away. */
public interface DismissCallback {
    public void onDismiss(int[] positions);
}
