/*
 * A ListView that, after it has over-scrolled, makes vertical finger movement pull a separate
 * content view, fetched lazily from RobotManager in overScrollBy, by 60% of the distance while the
 * list sits at an edge. On release it posts a message to a ScrollHandler after storing the pulled
 * offset and a tenth of it. Every touch event also goes to a GestureDetector built on
 * SlipGestureDetector. A velocity tracker is shared by the intercept and touch paths and recycled
 * on up or cancel. swipeCancelled, set through markSwipeCancelled, makes the next up without a
 * slip view return before the detector or the list sees it.
 */
package com.midenix.browser.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ListView;

import com.midenix.browser.robot.RobotManager;

public class SlipGestureListView extends ListView
{
	View slipView;
	/**
	 * Offset at release and a tenth of it, set just before the message goes out; an offset of 250
	 * gives a step of 25, and 7 gives 0 through integer division.
	 */
	int savedScrollY;
	int settleStep;
	boolean settling;
	OnSwipeListener slipListener;
	private float lastTouchY;
	/**
	 * Set by overScrollBy and cleared on release; pulling only happens while it is set.
	 */
	private boolean overScrolled;
	boolean swipeCancelled = false;
	private Handler settleHandler = new ScrollHandler(this);
	private boolean touchAllowed = false;
    Context context;

    private GestureDetector gestureDetector;
	
    private void recycleVelocityTracker() {
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    private void trackVelocity(MotionEvent motionEvent) {
        if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
    }
    
	public SlipGestureListView(Context context) {
		this(context, null);
	}

	public SlipGestureListView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public SlipGestureListView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
        this.context = context;
		gestureDetector = new GestureDetector(context, new SlipGestureDetector(this, (byte)0));
	}

    static void markSwipeCancelled(SlipGestureListView view) {
        view.swipeCancelled = true;
    }

	public final void setSlipListener(OnSwipeListener onSwipeListener) {
		slipListener = onSwipeListener;
	}

	public final void setTouchAllowed(boolean allowed) {
		touchAllowed = allowed;
	}

    VelocityTracker velocityTracker;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        trackVelocity(motionEvent);
		boolean handled = false;
        // Each down allows interception again; after setTouchAllowed(false), moves return false
        // without reaching the ListView until the next down.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchAllowed = true;
            this.lastTouchY = motionEvent.getY();
        }
        if(motionEvent.getAction() == MotionEvent.ACTION_MOVE && !this.touchAllowed) {
            return handled;
        }
        if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			// Recycled after the up or cancel has been tracked, so the next gesture starts a new
			// tracker.
			recycleVelocityTracker();
        }

        handled = super.onInterceptTouchEvent(motionEvent);
        return handled;

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
        trackVelocity(motionEvent);

		boolean handled = true;
        if(slipView == null) {
            // The cancelled swipe's up is consumed here and the flag cleared, so neither the
            // detector nor the ListView receives it.
            if(swipeCancelled && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                swipeCancelled = false;
                return handled;
            }
        } else {
			switch(motionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A message is sent only when the content view is displaced.
					if(slipView.getScrollY() != 0) {
						settling = true;
						overScrolled = false;
						savedScrollY = slipView.getScrollY();
						settleStep = savedScrollY / 10;
						settleHandler.sendEmptyMessage(0);
					}
					recycleVelocityTracker();
					break;
				case MotionEvent.ACTION_MOVE:
					float y = motionEvent.getY();
					int distance = (int)(lastTouchY - y);
					lastTouchY = y;
					if(overScrolled) {
						// The list counts as at an edge when its scroll is 0 or equals the content
						// view's height minus the list height.
						int maxY = slipView.getMeasuredHeight() - getHeight();
						int scrollY = getScrollY();
						boolean atEdge;
						if(scrollY == 0 || scrollY == maxY) {
							atEdge = true;
						} else {
							atEdge = false;
						}
						if(atEdge) {
							int offset = slipView.getScrollY();
							// The pull stops growing once it reaches 300 px either way: from 290,
							// a 30 px move adds 18 to reach 308, and further moves are ignored.
							if(offset < 300 && offset > -300) {
								slipView.scrollBy(0, (int) (distance * 0.6F));
								settling = false;
							}
						}
					}
					break;
			}
		}
        gestureDetector.onTouchEvent(motionEvent);
		handled = super.onTouchEvent(motionEvent);
        return handled;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Until the first over-scroll, slipView is null and onTouchEvent skips the pull handling.
        if(slipView == null) {
            slipView = RobotManager.getInstance(context).contentsLayout;
		}		 
        if(!overScrolled) {
            overScrolled = true;
        }
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

}
