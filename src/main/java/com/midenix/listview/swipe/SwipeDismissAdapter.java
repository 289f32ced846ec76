/*
 * Tracks one touch at a time over the list: the row under the finger, where and when the touch
 * began, and whether the drag has become a swipe. Past the touch slop the gesture is taken from
 * the list and the row follows the finger; on release the row is reset and its position reported
 * when it went far or fast enough.
 */
package com.midenix.listview.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenix.listview.adapter.wrapper.ListAdapterBinder;

/**
 * Lets the rows of its list be swiped sideways: a row dragged past half its width, or flung, is
 * reported to the callback by position; a shorter drag springs back.
 */
public class SwipeDismissAdapter extends ListAdapterBinder implements View.OnTouchListener {
    private final ChildViewFinder finder;
    private final DismissCallback callback;
    private View row;
    private float downX;
    private long downTime;
    private boolean swiping;

    public SwipeDismissAdapter(BaseAdapter adapter, ChildViewFinder finder, DismissCallback callback) {
        super(adapter);
        this.finder = finder;
        this.callback = callback;
    }

    @Override
    public void setListView(ListView listView) {
        super.setListView(listView);
        // Swipes work only after setListView, and any earlier touch listener on the list is
        // replaced.
        listView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                row = finder.findChildView(e);
                downX = e.getX();
                downTime = e.getEventTime();
                swiping = false;
                // Returning false lets the list handle the same touch, so taps and scrolls still
                // work until a swipe begins.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (row == null) {
                    return false;
                }
                float dx = e.getX() - downX;
                if (!swiping && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    swiping = true;
                    // Once sideways travel passes the slop, parents may no longer intercept, and a
                    // copied CANCEL ends the list's own press or scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    row.setTranslationX(dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (row == null || !swiping) {
                    row = null;
                    return false;
                }
                float distance = Math.abs(e.getX() - downX);
                // At least 1 ms, so the division never hits zero; velocity is in pixels per
                // second, e.g. 300 px in 150 ms gives 2000.
                long time = Math.max(e.getEventTime() - downTime, 1);
                float velocity = distance * 1000 / time;
                // Only an UP can dismiss: a move past half the row width, e.g. 541 px on a 1080 px
                // row, or a speed above eight times the minimum fling velocity.
                boolean dismiss = e.getActionMasked() == MotionEvent.ACTION_UP
                        && (distance > row.getWidth() / 2 || velocity > ViewConfiguration.get(
                                v.getContext()).getScaledMinimumFlingVelocity() * 8);
                // Position is taken while row still refers to the view; a row no longer in the
                // list gives INVALID_POSITION and is not reported.
                int position = listView.getPositionForView(row);
                row.setTranslationX(0);
                row = null;
                swiping = false;
                if (dismiss && position != ListView.INVALID_POSITION) {
                    callback.onDismiss(new int[] { position });
                }
                return true;
        }
        return false;
    }
}
