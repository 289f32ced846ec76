/*
 * A GridView whose drag handling is driven from outside: on each ACTION_DOWN seen during
 * interception it installs a new long-click listener, and on each ACTION_UP it reports to its
 * OnItemMoveListener. The one exception is when the shared UiState.skipTouchUp flag is set, in
 * which case it clears the flag instead of reporting. The static helpers let same-package code
 * reach the CardGridAdapter behind a grid to set a target position or turn adapter drag off.
 */
package com.midenix.browser.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

public class DragGrid extends GridView {
    Context context;
    private ImageView dragImage = null;
    private DragMarker moveListener;
    public OnItemMoveListener dragCallback;

    boolean isDragging = false;
    int pressedPosition;
    int draggedPosition;

    public boolean dragEnabled = true;

    public DragGrid(Context context) {
        super(context);
        this.context = context;
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Both static helpers cast the adapter, so they require the grid to hold a CardGridAdapter;
     * any other adapter raises ClassCastException.
     */
    static void markDragPosition(DragGrid grid, int position) {
        ((CardGridAdapter) grid.getAdapter()).setTargetPosition(position);
    }

    static void disableAdapterDrag(DragGrid grid) {
        ((CardGridAdapter) grid.getAdapter()).setDragEnabled(false);
    }

    public final void setMoveListener(DragMarker listener) {
        this.moveListener = listener;
    }

    public final void setDragCallback(OnItemMoveListener callback) {
        this.dragCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The listener is rebuilt on every ACTION_DOWN so it holds a copy of the down event.
            // Interception itself is decided the same way for every action.
            setOnItemLongClickListener(new ItemLongClickListener(this, MotionEvent.obtain(event)));
            intercept = super.onInterceptTouchEvent(event);
        } else {
            intercept = super.onInterceptTouchEvent(event);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The flag swallows exactly one up event: it is cleared here, so the following
            // ACTION_UP reports again.
            if (UiState.skipTouchUp) {
                UiState.skipTouchUp = false;
            } else {
                // Requires setDragCallback to have been called before the first up event reaches
                // the grid.
                dragCallback.onItemMove(5, -100);
            }
        }
        return super.onTouchEvent(event);
    }

}
