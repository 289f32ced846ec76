/*
 * Hosts its child views as a horizontal row of screens and pages between them: touches are tracked
 * in onInterceptTouchEvent and onTouchEvent, a release picks a target screen, and scrollToScreen
 * animates there with a Scroller whose interpolator gets a tension from the distance.
 * computeScroll steps that animation and then settles currentScreen from nextScreen, turning the
 * targets -1 and childCount into jumps to the last or first screen so paging wraps around, while
 * dispatchDraw draws the wrapped neighbour to match. When the host BrowserActivity is in card
 * mode, children are sized to the shared static screenWidth and screenHeight and scroll positions
 * are shifted so the card sits centred. Horizontal swipes faster than 1200 px/s that do not
 * qualify as paging moves are reported to OnFlingListeners once per gesture, and an ImageView
 * scroll indicator, if present, is faded in and out around scrolls.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebKitReflectUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Logger;
import com.midenix.browser.OnFlingListener;
import com.midenix.browser.base.ComponentBase;
import com.midenix.browser.utils.SdkUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;

public class CardWorkspace extends ViewGroup {

	private static final int longPressTimeout = ViewConfiguration
			.getLongPressTimeout();

	/**
	 * Set only when the context is a BrowserActivity and null otherwise; every use here checks it
	 * for null before asking about card mode.
	 */
	private BrowserActivity browserActivity;

	private Scroller scroller;
	/**
	 * Shared with scroller; scrollToScreen sets or clears its tension before each startScroll, so
	 * the setting applies to the next animation.
	 */
	private CardOvershootInterpolator scrollInterpolator;


	/**
	 * Index of the shown screen, -1 until the first child is added. With more than one child,
	 * scrollToScreen may briefly set it to -1 or childCount (the wrap targets) until computeScroll
	 * resolves it.
	 */
	private int currentScreen;
	/**
	 * Target of a pending move. INVALID_SCREEN (-2) means none, which leaves -1 free to mean "wrap
	 * to the last screen" in computeScroll.
	 */
	private int nextScreen = INVALID_SCREEN;
	/**
	 * MOVING while a finger drags the row or a running scroll has been caught; dispatchDraw draws
	 * only the current child when this is idle and nothing is pending.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	private ComponentBase screenChangeListener;
	private LinkedList observers;
	/**
	 * Created by the first addFlingListener call; both notify loops skip it while it is null.
	 */
	private LinkedList flingListeners;

	private static final int INVALID_SCREEN = -2;

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_MOVING = 1;

	/**
	 * Obtained in trackVelocity and recycled on up or cancel. handleMoveEvent and the up branch of
	 * onTouchEvent use it without a null check, so trackVelocity must run earlier in the same
	 * dispatch.
	 */
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private int touchSlop;

	/**
	 * Drag origin in view x; reset on down and moved forward each time a drag step is applied.
	 */
	private float downX;

	/**
	 * Static, so shared by every instance. This class writes them only outside card mode, so in
	 * card mode they hold the last values written; dispatchDraw and onLayout do nothing while they
	 * are zero.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int measuredWidth = 0;
	public static int measuredHeight = 0;

	/**
	 * Chooses whether handleMoveEvent starts a drag on the paging-slop test or on the wider 8 x
	 * touchSlop test.
	 */
	public boolean useHorizontalSwipe = true;

	/**
	 * When true, a drag step only redraws instead of calling scrollBy.
	 */
	public boolean invalidateOnlyDrag = false;

	private ImageView scrollIndicator;

	/**
	 * Guards showScrollingIndicator and onScrollFinished so each show is paired with one hide.
	 */
	public boolean indicatorVisible = false;

	public boolean isDragging = false;
	/**
	 * Keeps fling listeners to one notification per gesture; onInterceptTouchEvent resets it on up
	 * and cancel.
	 */
	public boolean flingHandled = false;

	/**
	 * At exactly 1.0 getScreenOffset uses fullScaleOffsets, otherwise scaledOffsets, and it
	 * multiplies each child width by this factor.
	 */
	public float scale = 1.0f;

	private float downY;

	/**
	 * Per-index caches of getScreenOffset results, where -1 marks an entry not yet computed; while
	 * an array is null nothing is cached.
	 */
	private int[] fullScaleOffsets;
	private int[] scaledOffsets;

	private int minCellWidth;
	public int pageSpacing;
	/**
	 * Same caching rule as the offset arrays, for getChildLeft.
	 */
	private int[] cachedChildLefts;
	/**
	 * Last centre seen by dispatchDraw; -1 forces the first draw to record it.
	 */
	private int lastCenter = -1;

	/**
	 * Mirrors the x last passed to scrollTo; scrollBy builds on it instead of getScrollX.
	 */
	public int scrollOffsetX;
	/**
	 * Offset of the last screen minus that screen's centred left, recomputed in each onMeasure; 0
	 * with no children.
	 */
	public int maxScrollX;

	private int pagingTouchSlop;
	public float density;

	public boolean touchEnabled = true;
	/**
	 * Pointer whose x drives the drag; INVALID_POINTER_ID between gestures, which makes a move in
	 * onInterceptTouchEvent restart the gesture like a down.
	 */
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * Time from down to up of the last released touch, in milliseconds.
	 */
	private long pressDuration;

	public boolean immediateIndicator;

	/**
	 * Set on down; the first paging move clears it and cancels the current child's long press, so
	 * that happens once per gesture.
	 */
	public boolean longPressPending = true;
	/**
	 * When set, the next onInterceptTouchEvent only clears it and intercepts that event without
	 * running its switch.
	 */
	boolean ignoreNextTouch;
	private LongClickTask pendingLongPress;
	private int dragThreshold = 28;

	/**
	 * Set on every scroll change; dispatchDraw clears it after recording the centre.
	 */
	public boolean indicatorDirty = false;
	private boolean indicatorEnabled = true;

	private Matrix drawMatrix;
	private Paint drawPaint;

	/**
	 * Left x the indicator is translated to, computed by updateScrollIndicator before each show or
	 * hide animation.
	 */
	private int indicatorPos;
	private int indicatorMarginLeft;
	private int indicatorMarginRight;

	/**
	 * Fractional part of the last drag step; scrollBy takes whole pixels, so this is carried into
	 * the next delta instead of being lost.
	 */
	public float scrollRemainder;
	/**
	 * Sum of absolute drag steps since the last down.
	 */
	public float totalMovement;

	Runnable pendingTask = new HideIndicatorTask(this);

	/**
	 * Carries currentScreen across instance-state saves; -1 means nothing to restore.
	 */
	public static class SavedState extends BaseSavedState {
		int currentScreen = -1;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Must stay in the same order as the read in the Parcel constructor.
			out.writeInt(this.currentScreen);
		}

		public static final Creator CREATOR = new SavedStateCreator();

		SavedState(Parcel in) {
			super(in);
			this.currentScreen = in.readInt();
		}

    }

	public CardWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * currentScreen starts at -1, which the first addView turns into 0 through snapToScreen.
	 */
	public CardWorkspace(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (context instanceof BrowserActivity)
			this.browserActivity = ((BrowserActivity) context);
   
		this.scrollInterpolator = new CardOvershootInterpolator();
		this.scroller = new Scroller(getContext(), this.scrollInterpolator);
		this.currentScreen = -1;
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		this.touchSlop = configuration.getScaledTouchSlop();
		this.pagingTouchSlop = configuration
				.getScaledPagingTouchSlop();
		this.maxFlingVelocity = configuration
				.getScaledMaximumFlingVelocity();
		this.density = getResources().getDisplayMetrics().density;
		this.drawMatrix = new Matrix();
		this.drawPaint = new Paint();
	}
	
	/**
	 * Decides, for a move not yet part of a drag, whether to start paging or to report a fling.
	 * Distances are measured from the down point: with touchSlop 8, xMoved needs more than 64 px
	 * and yMoved more than 8 px. A paging drag needs the paging slop passed, more than one child
	 * and |velocity| above 600 px/s; a fling needs xMoved without yMoved or paging and |velocity|
	 * above 1200 px/s.
	 */
	private void handleMoveEvent(MotionEvent event) {
		int pointerIndex = event.findPointerIndex(this.activePointerId);
		
		// The active pointer is not in this event, so the move is ignored.
		if (pointerIndex != -1) {
			float x = 0.0f;
			try {
				x = event.getX(pointerIndex);
			} catch (Exception e) {
			}
			float y = 0.0f;
			try {
				y = event.getY(pointerIndex);
			} catch (Exception e) {
			}

			int deltaX = (int) Math.abs(x - this.downX);
			int deltaY = (int) Math.abs(y - this.downY);
			this.isDragging = false;
			int slop = Math.round(1.0F * this.touchSlop);
			
			// Always 0 with one child or none, so a lone screen can never start a paging drag.
			int pagingMoved = ((deltaX <= this.pagingTouchSlop) || (getChildCount() <= 1)) ? 0 : 1;
			int xMoved = (deltaX > slop * 8) ? 1 : 0;
			int yMoved = (deltaY > slop) ? 1 : 0;

			
			VelocityTracker tracker = this.velocityTracker;
			// Units of 1000 give pixels per second, capped at the scaled maximum fling velocity.
			tracker.computeCurrentVelocity(1000,
					this.maxFlingVelocity);

			int velocityX = (int) tracker.getXVelocity();

			// internal touch mode of the current WebView, -1 when it can't be read
			int touchMode = -1;
			if (browserActivity != null && !browserActivity.isCardMode()) {
				WebView webview = browserActivity.getCurrentWebView();
				// Up to API 15 the field is read from the WebView itself; for 16 to 18 it is read
				// from the object returned by WebViewClassic.fromWebView; above 18 touchMode stays
				// -1, which the fling test accepts.
				if (SdkUtil.getSdkVersion() <= 15) {
					try {
						touchMode = (Integer) WebKitReflectUtil
								.getFieldValue(webview, "mTouchMode");
					} catch (Exception ex) {
						Log.e("CardWorkspace", ex.toString());
					}
				} else if(SdkUtil.getSdkVersion() <= 18){
					Method fromWebView = null;
					try {
						fromWebView = WebKitReflectUtil.getMethod(Class.forName("android.webkit.WebViewClassic"), "fromWebView", new Class[]{WebView.class});
					} catch (ClassNotFoundException ex) {
						ex.printStackTrace();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					fromWebView.setAccessible(true);
					try {
						Object webViewClassic = fromWebView.invoke(null, webview);
						touchMode = (Integer) WebKitReflectUtil.getFieldValue(Class.forName("android.webkit.WebViewClassic"), webViewClassic, "mTouchMode");
					} catch (Exception ex) {
						Log.e("CardWorkspace", ex.toString());
					}
				}

			}

			// Starting a drag sets MOVING, which makes onInterceptTouchEvent steal the gesture and
			// onTouchEvent scroll it.
			if ((pagingMoved != 0)
					&& (Math.abs(velocityX) > 600)
					&& (getChildCount() > 1)) {
				if (((this.useHorizontalSwipe) ? pagingMoved : xMoved) != 0) {
					this.scrollState = SCROLL_STATE_MOVING;
					// downX jumps to the current x so the first drag step in onTouchEvent starts
					// from here and the slop distance is not scrolled.
					this.totalMovement += Math.abs(this.downX - x);
					this.downX = x;
					this.scrollRemainder = 0.0F;
					showScrollingIndicator();
				}
				if (this.longPressPending) {
					this.longPressPending = false;
					View currentChild = getChildAt(this.currentScreen);
					if (currentChild != null) {
						currentChild.cancelLongPress();
					}
				}
			}

			// Fling reporting needs touchMode 3 or an unreadable mode (-1); flingHandled stops
			// repeats until the next up or cancel.
			if ((xMoved != 0) &&
					 (yMoved == 0) 
					&& (pagingMoved == 0) && 
					(touchMode == 3 || touchMode == -1)) {
				// Positive x velocity means the finger moves toward larger x, reported as
				// onFlingToRight.
				if (velocityX > 1200) {
					if (!(this.flingHandled)) {
						this.flingHandled = true;
						Logger.logCaller("flingListeners: " + flingListeners);
						if (this.flingListeners != null) {
							Iterator iterator = this.flingListeners
									.iterator();
							while (iterator.hasNext()) {
								OnFlingListener onFlingListener = (OnFlingListener) iterator
										.next();
								onFlingListener.onFlingToRight(CardWorkspace.this);
							}
						} 
					}
				} else if (velocityX < -1200 && this.flingHandled == false) {
					this.flingHandled = true;
					notifyFlingToLeft();
				}
			}
		}
	}

	private void notifyChildListeners() {
		if (this.observers != null) {
			Iterator iterator = this.observers.iterator();
			while (iterator.hasNext())
				iterator.next();
		}
	}

	/**
	 * Marks indicatorDirty so the next dispatchDraw records the new centre.
	 */
	private void notifyScrollListeners() {
		if (this.observers != null) {
			Iterator iterator = this.observers.iterator();
			while (iterator.hasNext())
				iterator.next();
		}
		this.indicatorDirty = true;
		return;
	}

	private void recycleVelocityTracker() {
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	/**
	 * Animates to a screen. The target is clamped to [-1, childCount] with several children and to
	 * [0, 0] with one. Duration: going from screen 1 to 2 gives screenDelta 1 and baseDuration
	 * 200; with velocity 0 that is 300 ms, with 2500 px/s it is 200 / 1.0 x 0.4 + 200 = 280 ms,
	 * with 1250 px/s it is 360 ms. Targeting screen 4 of 4 animates just past the last screen, and
	 * computeScroll then jumps to screen 0.
	 */
	private void scrollToScreen(int whichScreen, int velocity,
			boolean settle) {
		// nextScreen is set before the position check, so computeScroll settles the index even
		// when no animation starts.
		this.nextScreen = whichScreen;
		int screen = Math.max((getChildCount() > 1) ? -1 : 0, Math.min(whichScreen,
				getChildCount() - ((getChildCount() > 1) ? 0 : 1)));
		int scrollX = getScrollX();
		if (scrollX != screen * getWidth()) {
			View focusedChild = getFocusedChild();
			// Focus is dropped only when it sits in the screen being left.
			if (focusedChild != null && screen != this.currentScreen
					&& focusedChild == getChildAt(this.currentScreen))
				focusedChild.clearFocus();
			if (getChildCount() > 1)
				showScrollingIndicator();
			// At least 1, so both the duration and the tension stay above zero for a same-screen
			// settle.
			int screenDelta = Math.max(1, Math.abs(screen - this.currentScreen));
			int newX = getWidth() * screen;
			
			if(browserActivity != null && browserActivity.isCardMode()){
				// Card mode subtracts half the spare width to centre the card: with width 1080 and
				// screenWidth 720 that is 180, so screen 2 ends at 1440 - 180 = 1260.
				newX = screenWidth * screen - (getWidth() - CardWorkspace.screenWidth) / 2;
			}
			
			int delta = newX - scrollX;
			int baseDuration = (1 + screenDelta) * 100;
			// A running animation is stopped so startScroll begins from the current scrollX.
			if (!(this.scroller.isFinished()))
				this.scroller.abortAnimation();
			if (settle)
				this.scrollInterpolator.setTension(screenDelta);
			else
				this.scrollInterpolator.clearTension();
			int absVelocity = Math.abs(velocity);
			int duration;
			if (absVelocity > 0)
				duration = (int) (baseDuration / (absVelocity / 2500.0F) * 0.4f + baseDuration);
			else
				duration = 100 + baseDuration;
			awakenScrollBars(duration);
			this.scroller.startScroll(scrollX, 0, delta, 0, duration);
			// currentScreen changes when the animation starts, not when it ends.
			this.currentScreen = screen;
			Logger.logCaller("mCurrentScreen: " + this.currentScreen
					+ ", mNextScreen: " + this.nextScreen);
			notifyScrollListeners();
			invalidate();
		}
		return;
	}

	/**
	 * Aborts any scroll and records the index as nextScreen; currentScreen is clamped to a child
	 * only when more than one child exists, otherwise it is left as is.
	 */
	private void setScreenIndex(int index) {
		this.nextScreen = index;
		if (!(this.scroller.isFinished()))
			this.scroller.abortAnimation();
		if (getChildCount() > 1) {
			this.currentScreen = Math.max(0, Math.min(index,
					getChildCount() - 1));
			Logger.logCaller("mCurrentScreen: " + this.currentScreen
					+ ", mNextScreen: " + this.nextScreen);
		}
		return;
	}

	private void notifyFlingToLeft() {
		Logger.logCaller("flingListeners: " + this.flingListeners);

		 if (flingListeners != null) {
				Iterator iterator = this.flingListeners.iterator();
				while (iterator.hasNext()) {
					OnFlingListener listener = (OnFlingListener) iterator
							.next();
					listener.onFlingToLeft(CardWorkspace.this);
				}
		}
	}

	/**
	 * Duplicates are kept, and each entry is called on every fling.
	 */
	public final void addFlingListener(OnFlingListener listener) {
		if (this.flingListeners == null)
			this.flingListeners = new LinkedList();
		this.flingListeners.add(listener);
	}

	/** Open to LongClickTask, which compares it with the count it saw. */
	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	/**
	 * Only the first call after a hide does anything. updateScrollIndicator runs before the
	 * animation is built, so indicatorPos is fresh; with immediateIndicator the indicator is
	 * pinned at once, otherwise it fades in over 150 ms.
	 */
	private void showScrollingIndicator() {
		if (!(this.indicatorVisible)) {
			this.indicatorVisible = true;
			Logger.logCaller("mCurrentScreen: " + this.currentScreen);
			if (this.screenChangeListener != null) {
				ComponentBase listener = this.screenChangeListener;
			}
			if (this.observers != null) {
				Iterator iterator = this.observers.iterator();
				while (iterator.hasNext()) {
					iterator.next();
				}
			}
			boolean immediately = this.immediateIndicator;
			Log.d("CardWorkspace", "showScrollingIndicator: immediately = " + immediately);
			if ((getChildCount() > 1) && (this.scrollIndicator != null)) {
				this.scrollIndicator.setVisibility(View.VISIBLE);
				this.scrollIndicator.clearAnimation();
				updateScrollIndicator();
				if (immediately) {
					TranslateAnimation translateAnimation = new TranslateAnimation(this.indicatorPos,
							this.indicatorPos, 0.0F, 0.0F);
					translateAnimation.setDuration(0L);
					translateAnimation.setStartOffset(0L);
					translateAnimation.setFillAfter(true);
					this.scrollIndicator.startAnimation(translateAnimation);
				}else {
					AnimationSet animationSet = new AnimationSet(false);
					TranslateAnimation translateAnimation = new TranslateAnimation(
							this.indicatorPos, this.indicatorPos, 0, 0);
					translateAnimation.setFillAfter(true);
					animationSet.addAnimation(translateAnimation);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					animationSet.addAnimation(alphaAnimation);
					animationSet.setDuration(150L);
					animationSet.setStartOffset(0L);
					animationSet.setFillAfter(true);
					this.scrollIndicator.startAnimation(animationSet);
				}
			}
		}
		return;
	}

	private boolean isValidScreen(int index) {
		return ((index >= 0) && (index < getChildCount()));
	}

	/**
	 * Left x of a screen: getChildLeft(0) plus, for each earlier child, its width (at least
	 * minCellWidth) times scale, rounded, plus pageSpacing. With left 50, widths 300, scale 1 and
	 * spacing 10, index 2 gives 50 + 310 + 310 = 670. A cache array, when present, must be longer
	 * than index.
	 */
	private int getScreenOffset(int index) {
		int[] offsets = null;
		if (Float.compare(this.scale, 1.0F) == 0)
			offsets = this.fullScaleOffsets;
		else
			offsets = this.scaledOffsets;

		if ((offsets != null) && (offsets[index] != -1))
			return offsets[index];
		// No children: return 0 before getChildLeft touches getChildAt(0).
		if (getChildCount() == 0) {
			return 0;
		}

		int childWidth = 0;
		int startX = getChildLeft(0);
		for (int i = 0;; i++) {
			if (i >= index)
				break;
			childWidth = getChildAt(i).getMeasuredWidth();
			if (this.minCellWidth > childWidth)
				childWidth = this.minCellWidth;
			startX += (int) (this.scale * childWidth + 0.5F)
					+ this.pageSpacing;
		}
		if (offsets != null) {
			offsets[index] = startX;
		}
		return startX;
	}

	/**
	 * Hides the indicator once per show. The flag passed is the inverse of immediateIndicator, so
	 * with immediateIndicator off the indicator is pinned at once and with it on the fade sequence
	 * runs.
	 */
	private void onScrollFinished() {
		if (this.indicatorVisible) {
			this.indicatorVisible = false;
			Logger.logCaller("mCurrentScreen: " + this.currentScreen);
			if (this.screenChangeListener != null) {
				ComponentBase listener = this.screenChangeListener;
			}
			if (this.observers != null) {
				Iterator iterator = this.observers.iterator();
				while (iterator.hasNext()) {
					iterator.next();
				}
			}
			boolean immediately = false;
			if (!this.immediateIndicator) {
				immediately = true;
			}
			hideScrollingIndicator(immediately);
		}
	}

	/**
	 * Centres the child, widened to minCellWidth, within the padded width: measured width 1080, no
	 * padding and child 720 give 180.
	 */
	private int getChildLeft(int index) {
		int childLeft = 0;
		if ((this.cachedChildLefts != null)
				&& (this.cachedChildLefts[index] != -1)) {
			childLeft = this.cachedChildLefts[index];
		} else {
			int horizontalPadding = getPaddingLeft() + getPaddingRight();
			int paddingLeft = getPaddingLeft();
			int availableWidth = getMeasuredWidth() - horizontalPadding;
			int childWidth = getChildAt(index).getMeasuredWidth();
			if (this.minCellWidth > childWidth)
				childWidth = this.minCellWidth;
			childLeft = paddingLeft + (availableWidth - childWidth) / 2;

			if (this.cachedChildLefts != null)
				this.cachedChildLefts[index] = childLeft;
		}

		return childLeft;
	}

	private void trackVelocity(MotionEvent event) {
		if (this.velocityTracker == null)
			this.velocityTracker = VelocityTracker.obtain();
		this.velocityTracker.addMovement(event);
		return;
	}

	/**
	 * Sizes the indicator to an equal share of the track and places it by scroll progress. The
	 * centre is rounded down to a whole screen, so with width 1000 and scrollX 1400 the progress
	 * numerator is 1000; that over scrollRange is clamped to 0..1. With a 900 px track and 3
	 * children the indicator is 300 px wide and moves across 600 px from indicatorMarginLeft.
	 */
	private void updateScrollIndicator() {
		if ((getChildCount() > 1) && (this.scrollIndicator != null)
				&& (this.scrollIndicator != null)) {
			int childCount = getChildCount();
			int measuredWidth = getMeasuredWidth();
			int lastIndex = Math.max(0, getChildCount() - 1);
			int scrollRange = getScreenOffset(lastIndex) - getChildLeft(lastIndex);
			int trackWidth = measuredWidth - this.indicatorMarginLeft
					- this.indicatorMarginRight;
			this.scrollIndicator.getMeasuredWidth();
			this.scrollIndicator.getPaddingLeft();
			this.scrollIndicator.getPaddingRight();

			int width = getWidth();
			float scrollFraction = (float) ((getScrollX() + width / 2) / width
					* getWidth());
			scrollFraction = Math.max(0.0F, Math.min(1.0F, scrollFraction
					/ scrollRange));
			int indicatorWidth = trackWidth / childCount;
			int indicatorPosition = (int) (scrollFraction * (trackWidth - indicatorWidth)) + this.indicatorMarginLeft;
			
			
			// Layout is requested only when the width actually changes.
			if (this.scrollIndicator.getMeasuredWidth() != indicatorWidth) {
				this.scrollIndicator.getLayoutParams().width = indicatorWidth;
				this.scrollIndicator.requestLayout();
			}
			this.indicatorPos = indicatorPosition;
			Log.d("CardWorkspace", "mIndicatorPos: " + this.indicatorPos);
		}
	}

	/**
	 * Does nothing with one child or fewer, or without an indicator. With immediately the
	 * indicator is only pinned at indicatorPos; otherwise it fades in over 150 ms, then fades out
	 * over 650 ms starting at 150 ms, and fillAfter keeps it transparent.
	 */
	public final void hideScrollingIndicator(boolean immediately) {
		Log.d("CardWorkspace", "hideScrollingIndicator: immediately = " + immediately);
		if ((getChildCount() <= 1) || (this.scrollIndicator == null)) {
			return;
		} else {
			this.scrollIndicator.clearAnimation();
			updateScrollIndicator();

			TranslateAnimation translateAnimation;
			AlphaAnimation alphaAnimation;
			if (immediately) {
				translateAnimation = new TranslateAnimation(
						this.indicatorPos, this.indicatorPos, 0.0F, 0.0F);
				translateAnimation.setDuration(0L);
				translateAnimation.setStartOffset(0L);
				translateAnimation.setFillAfter(true);
				this.scrollIndicator.startAnimation(translateAnimation);
			} else {
				AnimationSet animationSet = new AnimationSet(false);
				translateAnimation = new TranslateAnimation(
						this.indicatorPos, this.indicatorPos, 0, 0);
				translateAnimation.setDuration(0);
				translateAnimation.setStartOffset(0);
				translateAnimation.setFillAfter(true);
				animationSet.addAnimation(translateAnimation);
				alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
				alphaAnimation.setDuration(150L);
				animationSet.addAnimation(alphaAnimation);
				alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
				alphaAnimation.setDuration(650L);
				alphaAnimation.setStartOffset(150L);
				animationSet.addAnimation(alphaAnimation);
				animationSet.setFillAfter(true);
				this.scrollIndicator.startAnimation(animationSet);
			}
		}
	}

	@Override
	public void addView(View view) {
		Logger.logCaller("child = " + view);
		addView(view, 0);
	}

	@Override
	public void addView(View view, int index) {
		Logger.logCaller("child = " + view + ", index = " + index);
		super.addView(view, index);
		setScreenIndex(index);
		snapToScreen(this.currentScreen);
		notifyChildListeners();
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		Logger.logCaller("");
		this.ignoreNextTouch = false;
		if (this.pendingLongPress != null)
			removeCallbacks(this.pendingLongPress);
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			if ((getScrollX() != this.scroller.getCurrX())
					|| (getScrollY() != this.scroller.getCurrY())) {
				scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			}
			invalidate();
		} else if (this.nextScreen != INVALID_SCREEN) {
			if (this.nextScreen != -1) {
				if (getChildCount() > 1) {
					// The scroll ran past the last screen onto the wrapped copy of screen 0, so it
					// jumps back to the real screen 0 at x = 0, or centred in card mode.
					if (this.nextScreen == getChildCount()) {
						this.currentScreen = 0;
						scrollTo((browserActivity != null && browserActivity.isCardMode())
								? -(getWidth() - screenWidth) / 2 : 0, getScrollY());
					} else {
						this.currentScreen = Math.max(0, Math.min(
								this.nextScreen, getChildCount() - 1));
					}
					if (this.scrollState == SCROLL_STATE_IDLE) {
						onScrollFinished();
					}
				} else {
					// With one child the index is simply clamped to 0, with no wrap jump.
					this.currentScreen = Math.max(0, Math.min(this.nextScreen,
							getChildCount() - 1));
				}
				this.nextScreen = INVALID_SCREEN;
			} else if (this.nextScreen == -1) {
				// -1 means the scroll went before screen 0 onto the wrapped copy of the last
				// screen, so it jumps to the real last screen, centred in card mode.
				if (getChildCount() > 1) {
					this.currentScreen = getChildCount() - 1;
					scrollTo((browserActivity != null && browserActivity.isCardMode())
							? this.currentScreen * screenWidth - (getWidth() - screenWidth) / 2
							: this.currentScreen * getWidth(), getScrollY());
					if (this.scrollState == SCROLL_STATE_IDLE) {
						onScrollFinished();
					}
				}
				this.nextScreen = INVALID_SCREEN;
			}
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		System.currentTimeMillis();
		// Nothing is drawn until the static screen size has been set.
		if ((screenWidth == 0) && (screenHeight == 0)) {
			return;
		}
		int center = getMeasuredWidth() / 2 + this.scrollOffsetX;
		if ((center != this.lastCenter) || (this.indicatorDirty)) {
			if (this.screenChangeListener != null) {
				try {
					ComponentBase listener = this.screenChangeListener;
				} catch (Exception e) {
					return;
				}
			}
			this.lastCenter = center;
			this.indicatorDirty = false;
		}
		if (this.scrollState != SCROLL_STATE_MOVING
				&& this.nextScreen == INVALID_SCREEN && 0 <= this.currentScreen) {
			// currentScreen may equal childCount after a wrap scroll; getChildAt then gives null,
			// which drawChild turns into false.
			drawChild(canvas, getChildAt(this.currentScreen),
					getDrawingTime());
		} else {
			long drawingTime = getDrawingTime();
			int width = getWidth();
			float scrollPosition = (float) getScrollX() / width;
			Matrix matrix = new Matrix();
			Paint paint = new Paint();
			boolean scrolledForward = false;
			int childCount = getChildCount();
			if (childCount > 1) {
				int leftScreen;
				int rightScreen;
				if (scrollPosition < 0.0F) {
					leftScreen = childCount - 1;
					rightScreen = 0;
				} else {
					// Clamped so a scroll past the last screen still draws the last child on the
					// left.
					leftScreen = Math.min((int) scrollPosition, childCount - 1);
					rightScreen = (leftScreen + 1) % childCount;
					scrolledForward = true;
				}
				if (isValidScreen(leftScreen)) {
					if ((rightScreen == 0) && !scrolledForward) {
						// the last screen is drawn wrapped around, left of the first one
						canvas.save();
						canvas.clipRect(getScrollX(), getScrollY(),
								getScrollX() + getRight() - getLeft(),
								getScrollY() + getBottom() - getTop());
						int wrapOffset = childCount * width;
						canvas.translate(-wrapOffset, 0.0F);
						View child = getChildAt(leftScreen);
						// The child's drawing cache bitmap is drawn at the shifted origin and then
						// the child itself is drawn over it.
						child.setDrawingCacheEnabled(true);
						if (child.getDrawingCache() != null)
							canvas.drawBitmap(child.getDrawingCache(),
									matrix, paint);
						drawChild(canvas, child, drawingTime);
						canvas.translate(wrapOffset, 0.0F);
						canvas.restore();
					} else {
						drawChild(canvas, getChildAt(leftScreen), drawingTime);
					}
				}
				// The right screen is skipped when the scroll sits exactly on the left screen's
				// boundary.
				if ((scrollPosition != leftScreen) && (isValidScreen(rightScreen))) {
					if ((rightScreen == 0) && scrolledForward) {
						// the first screen is drawn wrapped around, right of the last one
						canvas.save();
						canvas.clipRect(getScrollX(), getScrollY(),
								getScrollX() + getRight() - getLeft(),
								getScrollY() + getBottom() - getTop());
						int wrapOffset = childCount * width;
						canvas.translate(wrapOffset, 0.0F);
						View child = getChildAt(rightScreen);
						child.setDrawingCacheEnabled(true);
						if (child.getDrawingCache() != null)
							canvas.drawBitmap(child.getDrawingCache(), matrix, paint);
						drawChild(canvas, child, drawingTime);
						canvas.translate(-wrapOffset, 0.0F);
						canvas.restore();
					} else {
						drawChild(canvas, getChildAt(rightScreen), drawingTime);
					}
				}
			} else {
				if (isValidScreen(0)) {
					drawChild(canvas, getChildAt(0), drawingTime);
				}
				if (isValidScreen(0)) {
					drawChild(canvas, getChildAt(0), drawingTime);
				}
			}
		}
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		boolean handled = true;
		Logger.logCaller("direction = " + direction);
		switch (direction) {
		case View.FOCUS_LEFT:
			if (this.currentScreen > 0) {
				scrollToScreen(this.currentScreen - 1, 0, false);
				return handled;
			}
			break;
		case View.FOCUS_RIGHT:
			if (this.currentScreen >= -1 + getChildCount())
				break;
			scrollToScreen(1 + this.currentScreen, 0, false);
			return handled;
		}
		handled = super.dispatchUnhandledMove(focused, direction);
		return handled;
	}

	@Override
	public boolean drawChild(Canvas canvas, View child,
			long drawingTime) {
		if (this.screenChangeListener != null) {
			ComponentBase listener = this.screenChangeListener;
		}
		return (child == null) ? false : super.drawChild(canvas,
				child, drawingTime);
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		trackVelocity(event);
		boolean intercept = true;
		if (getChildCount() <= 0){
			intercept = super.onInterceptTouchEvent(event);
		}else if (this.ignoreNextTouch) {
			this.ignoreNextTouch = false;
		}else if (event.getAction() != MotionEvent.ACTION_MOVE
				|| this.scrollState != SCROLL_STATE_MOVING) {

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				if (this.activePointerId != MotionEvent.INVALID_POINTER_ID) {
					handleMoveEvent(event);
					break;
				}
				// without an active pointer the move is handled like a down event
			case MotionEvent.ACTION_DOWN: {
				this.downX = event.getX();
				this.downY = event.getY();
				this.scrollRemainder = 0.0F;
				this.totalMovement = 0.0F;
				this.activePointerId = event.getPointerId(0);
				this.longPressPending = true;
				// If the scroller has finished or has less than touchSlop to go (say 10 px left
				// with slop 16) it is stopped and the touch goes to the child; otherwise the
				// running scroll is caught and the gesture is intercepted.
				int remainingScroll = Math.abs(this.scroller.getFinalX()
						- this.scroller.getCurrX());

				if (this.scroller.isFinished() || remainingScroll < this.touchSlop) {
					this.scrollState = SCROLL_STATE_IDLE;
					this.scroller.abortAnimation();
				}else {
					this.scrollState = SCROLL_STATE_MOVING;
				}
				break;
			}
			// Resets every per-gesture flag, so the next down starts clean.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.scrollState = SCROLL_STATE_IDLE;
				this.longPressPending = false;
				this.flingHandled = false;
				this.activePointerId = MotionEvent.INVALID_POINTER_ID;
				recycleVelocityTracker();
				this.ignoreNextTouch = false;
				if (this.pendingLongPress != null)
					removeCallbacks(this.pendingLongPress);
				break;
			default:
				break;
			}
			if ((this.scrollState == SCROLL_STATE_IDLE))
				intercept = false;
		}

		return intercept;
	}

	@Override
	public void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		if ((screenWidth == 0) || (screenHeight == 0)) {
			return;
		}
		int childLeft = 0;
		if (browserActivity != null && !browserActivity.isCardMode()) {
			screenWidth = measuredWidth;
			screenHeight = measuredHeight;
		}
		int childCount = getChildCount();
		View child;
		int childWidth;
		int childHeight;
		int childTop;
		for (int j = 0; j < childCount; j++) {
			child = getChildAt(j);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();
			if (browserActivity != null && !browserActivity.isCardMode()) {
				childTop = 0;
			} else {
				childTop = (measuredHeight - childHeight) / 2;
			}
			child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			childLeft += childWidth;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Layout only can run at EXACTLY mode!");
		}
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		if (View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Layout only can run at EXACTLY mode!");
		}

		if (browserActivity != null && !browserActivity.isCardMode()) {
			screenWidth = widthSize;
			screenHeight = heightSize;
		}

		int childCount = getChildCount();

		int j = 0;
		while (j < childCount) {
			if (browserActivity != null && browserActivity.isCardMode()) {
				getChildAt(j).measure(
						MeasureSpec.makeMeasureSpec(screenWidth,
								MeasureSpec.EXACTLY), MeasureSpec
								.makeMeasureSpec(screenHeight,
										MeasureSpec.EXACTLY));
			} else {
				getChildAt(j).measure(widthMeasureSpec, heightMeasureSpec);
			}
			j++;
		}
		if(browserActivity != null && browserActivity.isCardMode()){
			int cardOffset = (getWidth() - screenWidth) / 2;
			scrollTo(currentScreen * screenWidth - cardOffset, 0);
		}else{
			scrollTo(currentScreen * widthSize, 0);
		}
		

		if (childCount > 0)
			this.maxScrollX = (getScreenOffset(childCount - 1) - getChildLeft(childCount - 1));
		else
			this.maxScrollX = 0;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		if (savedState.currentScreen != -1)
			this.currentScreen = savedState.currentScreen;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super
				.onSaveInstanceState());
		savedState.currentScreen = this.currentScreen;
		return savedState;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		notifyScrollListeners();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() <= 0) {
			return super.onTouchEvent(event);
		}
		trackVelocity(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.e("CardWorkspace", "event down!");
			// A down stops any animation and re-shows the indicator when it catches a scroll
			// already moving.
			if (!(this.scroller.isFinished()))
				this.scroller.abortAnimation();
			this.downX = x;
			this.activePointerId = event.getPointerId(0);
			if ((this.scrollState == SCROLL_STATE_MOVING)
					&& (getChildCount() > 1))
				showScrollingIndicator();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("CardWorkspace","event : up");
			// In card mode, a release within 100 ms of the down while idle calls onBackPressed,
			// and the snap below still runs.
			pressDuration = event.getEventTime() - event.getDownTime();
			if(pressDuration < 100){
				if(scrollState == SCROLL_STATE_IDLE){
					if(browserActivity != null && browserActivity.isCardMode()){
						browserActivity.onBackPressed();
					}
				}
			}
			VelocityTracker tracker = this.velocityTracker;
			tracker.computeCurrentVelocity(1000,
					this.maxFlingVelocity);
			int velocityX = (int) tracker.getXVelocity();
			int width = getWidth();
			// Nearest screen by the view centre: width 1000 and scrollX 1600 give (1600 + 500) /
			// 1000 = 2. Card mode divides by screenWidth instead.
			int whichScreen = (getScrollX() + width / 2) / width;
			if(browserActivity != null && browserActivity.isCardMode()){
				whichScreen = (getScrollX() + width / 2) / screenWidth;
			}
			float scrollPosition = (float) getScrollX() / width;
			if(browserActivity != null && browserActivity.isCardMode()){
				scrollPosition = (float) getScrollX() / screenWidth;
			}
			
			Log.e("CardWorkspace", "velocityX:" + velocityX);
			// A rightward fling goes back at least one screen: current 2, scrollX 1700 and width
			// 1000 give whichScreen 2, progress 1.7 < 2, so min(2, 1) = 1. From screen 0 this can
			// target -1, which wraps to the last screen.
			if ((velocityX > 600) && (this.currentScreen > (getChildCount() > 1 ? -1 : 0))) {
				Log.e("CardWorkspace", "snap left");
				whichScreen = Math.min(whichScreen,
						((scrollPosition < whichScreen) ? (this.currentScreen - 1)
								: (this.currentScreen)));
				scrollToScreen(whichScreen, velocityX, true);
			} else if ((velocityX < -600)
					&& (this.currentScreen < getChildCount() - (getChildCount() > 1 ? 0 : 1))) {
				Log.e("CardWorkspace", "snap right");
				whichScreen = Math.max(whichScreen,
						scrollPosition > whichScreen ? (this.currentScreen + 1)
								: (this.currentScreen));
				scrollToScreen(whichScreen, velocityX, true);

			}else {
			// A slow release settles on the nearest screen.
			scrollToScreen(whichScreen, 0, true);
			}
			this.scrollState = SCROLL_STATE_IDLE;
			this.activePointerId = MotionEvent.INVALID_POINTER_ID;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			// During a drag the delta is downX plus the carried fraction minus the pointer x:
			// downX 500, remainder 0.4 and pointer 480.2 give 20.2, so scrollBy(20) runs and 0.2
			// is carried. Below one pixel downX is left unchanged, so small moves add up until
			// they reach a pixel.
			if (this.scrollState == SCROLL_STATE_MOVING) {
				int pointerIndex = event.findPointerIndex(this.activePointerId);
				if (pointerIndex == -1)
					break;
				float pointerX = 0.0f;
				try {
					pointerX = event.getX(pointerIndex);
				} catch (Exception e) {
				}
				float deltaX = this.downX + this.scrollRemainder - pointerX;
				this.totalMovement += Math.abs(deltaX);
				if (Math.abs(deltaX) >= 1.0F) {
					if (!(this.invalidateOnlyDrag))
						scrollBy((int) deltaX, 0);
	
					else
						invalidate();
	
					this.downX = x;
					this.scrollRemainder = (deltaX - (int) deltaX);
					break;
				}
				awakenScrollBars();
				break;
			}
			// Not dragging yet: handleMoveEvent decides whether this move starts a drag or a
			// fling.
			handleMoveEvent(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel during a drag settles on the nearest screen by view width.
			if (this.scrollState == SCROLL_STATE_MOVING) {
				int cancelWidth = getWidth();
				scrollToScreen((this.getScrollX() + cancelWidth / 2) / cancelWidth, 0, true);
			}
			this.scrollState = SCROLL_STATE_IDLE;
			this.activePointerId = MotionEvent.INVALID_POINTER_ID;
			this.recycleVelocityTracker();
		default:
			
			break;
		}
		return true;
	}

	@Override
	public void removeView(View view) {
		Logger.logCaller("view = " + view);
		if ((getChildCount() == 0)) {
			return;
		}
		super.removeView(view);
		notifyChildListeners();
	}

	@Override
	public void removeViewAt(int index) {
		Logger.logCaller("index = " + index);
		if ((getChildCount() == 0)) {
			return;
		}
		super.removeViewAt(index);
		setScreenIndex(index);
		snapToScreen(this.currentScreen);
		notifyChildListeners();
	}

	@Override
	public void scrollBy(int x, int y) {
		scrollTo(this.scrollOffsetX + x, getScrollY() + y);
	}

	@Override
	public void scrollTo(int x, int y) {
		this.scrollOffsetX = x;
		super.scrollTo(x, y);
	}

	private void snapToScreen(int whichScreen) {
		// Jumps without animation to a screen clamped to 0..count-1, so with no children it
		// scrolls to 0. nextScreen is set to the same index so the next computeScroll settles it
		// and hides the indicator when idle.
		if (!this.scroller.isFinished())
			this.scroller.abortAnimation();
		this.currentScreen = Math.max(0, Math.min(whichScreen,
				getChildCount() - 1));
		scrollTo(this.currentScreen * getWidth(), 0);
		this.nextScreen = this.currentScreen;
		Logger.logCaller("mCurrentScreen: " + this.currentScreen
				+ ", mNextScreen: " + this.nextScreen);
		invalidate();
	}
}
