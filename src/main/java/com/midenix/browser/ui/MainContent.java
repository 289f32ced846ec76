/*
 * Frame layout over the browser content that watches touches heading to its children and reports
 * swipes to registered OnFlingListener objects. onInterceptTouchEvent and onTouchEvent both feed a
 * VelocityTracker and pass moves to handleTouchMove. That method compares the distance from the
 * stored down point against the system touch slop, and the velocity against fixed thresholds. A
 * horizontal fling fires at most once per gesture through horizontalFlingHandled, and it also
 * requires the current WebView's internal touch mode, read by reflection, to equal 3. Up and down
 * flings alternate through their own flags.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.WebKitReflectUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Logger;
import com.midenix.browser.OnFlingListener;
import com.midenix.browser.utils.SdkUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;

public class MainContent extends FrameLayout {
	private static final String LOGTAG = "MainContent";
	private BrowserActivity activity;
	private int touchState = 0;
	private int touchSlop;
	private int pagingTouchSlop;
	private int maxFlingVelocity;
	private float lastX;
	private float lastY;
	/**
	 * Fractional part of the last horizontal step, carried into the next delta so that sub-pixel
	 * movement accumulates.
	 */
	public float scrollRemainder;
	private VelocityTracker velocityTracker;
	public boolean touchEnabled = true;
	public boolean touchLocked = false;
	/**
	 * Stays set until an up or cancel reaches onInterceptTouchEvent, so one long swipe reports
	 * left or right only once.
	 */
	public boolean horizontalFlingHandled = false;
	/**
	 * Up and down clear each other when they fire, so reversing direction within one gesture can
	 * report again.
	 */
	public boolean upFlingHandled = false;
	public boolean downFlingHandled = false;
	private LinkedList<OnFlingListener> flingListeners;
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;

	public MainContent(Context context) {
		this(context, null);
	}

	public MainContent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainContent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if ((context instanceof BrowserActivity)) {
			activity = (BrowserActivity) context;
		}
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		pagingTouchSlop = configuration.getScaledPagingTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Nulling the field after recycle makes trackMovement obtain a fresh tracker on the next
	 * event.
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void trackMovement(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}

	private void notifyFlingLeft() {
		Log.d("MainContent", "call onFlingToLeft");
		// With no listeners registered nothing is called; otherwise listeners run in the order
		// they were added.
		if (this.flingListeners != null) {
			Iterator iterator = this.flingListeners.iterator();
			while (true) {
				if (!iterator.hasNext())
					return;
				((OnFlingListener) iterator.next()).onFlingToLeft(this);
			}
		}
	}

	private void handleTouchMove(MotionEvent event) {
		// If the active pointer is not in this event, the lookup gives -1 and the move is ignored.
		int pointerIndex = event.findPointerIndex(this.activePointerId);
		if (pointerIndex == -1) {
			return;
		}
		float x = 0.0F;
		try {
			x = event.getX(pointerIndex);
		} catch (Exception e) {
		}
		float y = 0.0F;
		try {
			y = event.getY(pointerIndex);
		} catch (Exception ignored) {
		}
		// lastX and lastY are not updated here, so distances are measured from the point stored on
		// down, not from the previous move.
		int deltaX = (int) Math.abs(x - lastX);
		int deltaY = (int) Math.abs(y - lastY);
		// With a touch slop of 16 px, a horizontal move needs more than 128 px, a far vertical
		// move also means more than 128 px, and a plain vertical move needs more than 16 px.
		int slop = Math.round(1.0F * touchSlop);
		boolean xMoved = deltaX > slop * 8;
		boolean yMovedFar = deltaY > slop * 8;
		boolean yMoved = deltaY > slop;
		// Units of 1000 give pixels per second, capped at the system maximum fling velocity.
		velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

		int velocityX = (int) velocityTracker.getXVelocity();
		int velocityY = (int) velocityTracker.getYVelocity();
		// The web view's internal touch mode, read by reflection; -1 if unavailable
		int touchMode = -1;
		if (activity != null) {
			WebView webView = activity.getCurrentWebView();
			// SDK 15 and below read mTouchMode straight off WebView, and 16 to 18 go through
			// WebViewClassic.fromWebView first. Newer SDKs leave touchMode at -1, so horizontal
			// flings do not fire there.
			if (SdkUtil.getSdkVersion() <= 15) {
				try {
					touchMode = ((Integer) WebKitReflectUtil.getFieldValue(webView, "mTouchMode")).intValue();
				} catch (Exception e) {
					Log.e(LOGTAG, e.toString());
				}
			} else if (SdkUtil.getSdkVersion() <= 18) {
				Method fromWebView = null;
				try {
					Class webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
					Class[] parameterTypes = new Class[1];
					parameterTypes[0] = WebView.class;
					fromWebView = WebKitReflectUtil.getMethod(webViewClassicClass,
							"fromWebView", parameterTypes);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fromWebView != null) {
					fromWebView.setAccessible(true);
					try {
						Object webViewClassic = fromWebView.invoke(null, webView);
						Class webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
						touchMode = ((Integer) WebKitReflectUtil.getFieldValue(webViewClassicClass, webViewClassic, "mTouchMode")).intValue();
					} catch (Exception e) {
						Log.e(LOGTAG, e.toString());
					}
				}
			}
		}

		Logger.logCaller("xMoved: " + xMoved + ", " + "yMoved: " + yMoved + ", " + "velocityX: " + velocityX + ", " + "mTouchMode: " + touchMode);
		// A horizontal fling needs a wide horizontal move without a far vertical one, the web view
		// in touch mode 3, and more than 2400 px/s; positive velocity means rightward.
		if ((xMoved) && (!yMovedFar) && (touchMode == 3)) {
			if (velocityX > 2400) {
				Logger.logCaller("flingToRight");
				if (!this.horizontalFlingHandled) {
					this.horizontalFlingHandled = true;
					notifyFlingRight();
				}
			} else if (velocityX < -2400) {
				Logger.logCaller("flingToLeft");
				if (!this.horizontalFlingHandled) {
					this.horizontalFlingHandled = true;
					notifyFlingLeft();
				}
			}
		}
		// A move that counts as horizontal, or has not passed the slop vertically, reports no
		// vertical fling. For example, at slop 16, deltaX 20, deltaY 40 and velocityY 700 report a
		// downward fling.
		if ((xMoved) || (!yMoved))
			return;
		if (velocityY > 600) {
			if (!this.downFlingHandled) {
				this.downFlingHandled = true;
				this.upFlingHandled = false;
				notifyFlingDown();
			}
		} else if ((velocityY < -600) && (!this.upFlingHandled)) {
			this.upFlingHandled = true;
			this.downFlingHandled = false;
			notifyFlingUp();
		}
	}

	private void notifyFlingRight() {
		Log.d("MainContent", "call onFlingToRight");
		if (this.flingListeners != null) {
			Iterator iterator = this.flingListeners.iterator();
			while (true) {
				if (!iterator.hasNext())

					return;
				((OnFlingListener) iterator.next()).onFlingToRight(this);
			}
		}
	}

	private void notifyFlingUp() {
		Log.d("MainContent", "call onFlingToUp");
		if (this.flingListeners != null) {
			Iterator iterator = this.flingListeners.iterator();
			while (true) {
				if (!iterator.hasNext())

					return;
				((OnFlingListener) iterator.next()).onFlingToUp(this);
			}
		}
	}

	private void notifyFlingDown() {
		Log.d("MainContent", "call onFlingToDown");
		if (this.flingListeners != null) {
			Iterator iterator = this.flingListeners.iterator();
			while (true) {
				if (!iterator.hasNext())
					return;
				((OnFlingListener) iterator.next()).onFlingToDown(this);
			}
		}
	}

	/**
	 * The list is created on the first add; adding the same listener twice means it is called
	 * twice.
	 */
	public final void addFlingListener(OnFlingListener listener) {
		if (this.flingListeners == null)
			this.flingListeners = new LinkedList();
		this.flingListeners.add(listener);
	}

	/**
	 * Returns false when no list exists yet or the listener was never added; removes only one
	 * occurrence.
	 */
	public final boolean removeFlingListener(OnFlingListener listener) {
		boolean rc = false;
		if (this.flingListeners != null) {
			rc = this.flingListeners.remove(listener);
		}
		return rc;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean rc = true;
		if (getChildCount() <= 0) {
			rc = super.onInterceptTouchEvent(event);
		} else {

			// Each event reaches the tracker before dispatch, so the velocity computed in
			// handleTouchMove includes the current move.
			trackMovement(event);
			int action = event.getAction();
			// A move while touchState is 1 skips classification. Everything else is dispatched on
			// the masked action.
			if ((action != MotionEvent.ACTION_MOVE) || (this.touchState != 1)) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE:
					if (this.activePointerId != MotionEvent.INVALID_POINTER_ID) {
						handleTouchMove(event);
						break;
					}
					// without an active pointer a move starts a new gesture
				case MotionEvent.ACTION_DOWN:
					activity.onContentTouchDown();
					this.lastX = event.getX();
					this.lastY = event.getY();
					this.scrollRemainder = 0.0F;
					// Only pointer 0 at down becomes the active pointer, so later fingers are
					// never tracked.
					this.activePointerId = event.getPointerId(0);
					this.touchState = 0;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Up and cancel end the gesture: the fling flags are cleared so the next
					// gesture can report again, and the tracker is released.
					this.touchState = 0;
					this.horizontalFlingHandled = false;
					this.upFlingHandled = false;
					this.downFlingHandled = false;
					this.activePointerId = MotionEvent.INVALID_POINTER_ID;
					recycleVelocityTracker();
				}
			}
			rc = touchState != 0;
		}
		return rc;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean rc = true;
		if (getChildCount() <= 0) {
			rc = super.onTouchEvent(event);
		} else {
			// This mirrors the bookkeeping in onInterceptTouchEvent, but up and cancel here do not
			// clear the fling flags.
			trackMovement(event);
			int action = event.getAction();
			float x = event.getX();
			// Switches on the raw action, so pointer-down and pointer-up for extra fingers match
			// no case and have no effect.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.lastX = x;
				this.activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_UP:
				this.touchState = 0;
				this.activePointerId = MotionEvent.INVALID_POINTER_ID;
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.touchState == 1) {
					int pointerIndex = event.findPointerIndex(this.activePointerId);
					float pointerX = 0.0F;
					try {
						pointerX = event.getX(pointerIndex);
					} catch (Exception e) {
					}
					// The previous remainder is added before subtracting. For lastX 100, remainder
					// 0.4 and pointer 97.9 the delta is 2.5, and 0.5 is kept for the next move.
					float deltaX = this.lastX + this.scrollRemainder - pointerX;
					if (Math.abs(deltaX) >= 1.0F) {
						this.lastX = x;
						this.scrollRemainder = deltaX - (int) deltaX;
						break;
					}
					awakenScrollBars();
					break;
				}
				handleTouchMove(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.touchState = 0;
				this.activePointerId = MotionEvent.INVALID_POINTER_ID;
				recycleVelocityTracker();
				break;
			}
		}
		return rc;
	}

}
