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

/**
 * Frame around the web content that watches gestures and tells OnFlingListeners about left, right,
 * up and down flings.
 */
public class MainContent extends FrameLayout {
	private static final String LOGTAG = "MainContent";
	private BrowserActivity activity;
	private int touchState = 0;
	private int touchSlop;
	private int pagingTouchSlop;
	private int maxFlingVelocity;
	private float lastX;
	private float lastY;
	public float scrollRemainder;
	private VelocityTracker velocityTracker;
	public boolean touchEnabled = true;
	public boolean touchLocked = false;
	public boolean horizontalFlingHandled = false;
	public boolean upFlingHandled = false;
	public boolean downFlingHandled = false;
	private LinkedList<OnFlingListener> flingListeners;
	public int activePointerId = -1;

	public MainContent(Context paramContext) {
		this(paramContext, null);
	}

	public MainContent(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public MainContent(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		if ((paramContext instanceof BrowserActivity)) {
			activity = (BrowserActivity) paramContext;
		}
		ViewConfiguration localViewConfiguration = ViewConfiguration.get(getContext());
		touchSlop = localViewConfiguration.getScaledTouchSlop();
		pagingTouchSlop = localViewConfiguration.getScaledPagingTouchSlop();
		maxFlingVelocity = localViewConfiguration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Returns the tracker to its pool and nulls it, so trackMovement obtains a fresh one for the
	 * next gesture.
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * The tracker is created on demand. Every event of a gesture must pass through here so
	 * velocity covers the whole movement.
	 */
	private void trackMovement(MotionEvent paramMotionEvent) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(paramMotionEvent);
	}

	/**
	 * Listeners run in insertion order on this thread; one that throws stops the rest.
	 */
	private void notifyFlingLeft() {
		Log.d("MainContent", "call onFlingToLeft");
		if (this.flingListeners != null) {
			Iterator localIterator = this.flingListeners.iterator();
			while (true) {
				if (!localIterator.hasNext())
					return;
				((OnFlingListener) localIterator.next()).onFlingToLeft(this);
			}
		}
	}

	/**
	 * Compares the move with the down position. Horizontal needs more than 8 slops across, under 8
	 * slops down, x speed beyond ±2400 px/s and touch mode 3. Vertical needs no horizontal move,
	 * over one slop down and y speed beyond ±600. For example, slop 16 means more than 128 px
	 * across.
	 */
	private void handleTouchMove(MotionEvent paramMotionEvent) {
		int i = paramMotionEvent.findPointerIndex(this.activePointerId);
		// The tracked pointer is not in this event, so there is nothing to classify.
		if (i == -1) {
			return;
		}
		float f1 = 0.0F;
		// If getX or getY throws, the coordinate stays 0.
		try {
			f1 = paramMotionEvent.getX(i);
		} catch (Exception e) {
		}
		float f2 = 0.0F;
		try {
			f2 = paramMotionEvent.getY(i);
		} catch (Exception ignored) {
		}
		int j = (int) Math.abs(f1 - lastX);
		int k = (int) Math.abs(f2 - lastY);
		int m = Math.round(1.0F * touchSlop);
		boolean bool1 = j > m * 8;
		boolean bool2 = k > m * 8;
		boolean bool3 = k > m;
		VelocityTracker localVelocityTracker = velocityTracker;
		// Units of 1000 give pixels per second, capped at maxFlingVelocity.
		localVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

		int n = (int) localVelocityTracker.getXVelocity();
		int i1 = (int) localVelocityTracker.getYVelocity();
		// The web view's internal touch mode, read by reflection; -1 if unavailable
		int i2 = -1;
		if (activity != null) {
			WebView webView = activity.getCurrentWebView();
			// Up to SDK 15, mTouchMode is read from WebView itself. For 16 to 18 it is read from
			// WebViewClassic via fromWebView. Above 18 it stays -1, so horizontal flings never
			// fire.
			if (SdkUtil.getSdkVersion() <= 15) {
				try {
					i2 = ((Integer) WebKitReflectUtil.getFieldValue(webView, "mTouchMode")).intValue();
				} catch (Exception e) {
					Log.e(LOGTAG, e.toString());
				}
			} else if (SdkUtil.getSdkVersion() <= 18) {
				Method localObject = null;
				try {
					Class localClass = Class.forName("android.webkit.WebViewClassic");
					Class[] arrayOfClass = new Class[1];
					Class localClass1 = WebView.class;
					arrayOfClass[0] = localClass1;
					localObject = WebKitReflectUtil.getMethod(localClass,
							"fromWebView", arrayOfClass);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (localObject != null) {
					localObject.setAccessible(true);
					try {
						Object localObject2 = localObject.invoke(null, webView);
						Class localClass2 = Class.forName("android.webkit.WebViewClassic");
						i2 = ((Integer) WebKitReflectUtil.getFieldValue(localClass2, localObject2, "mTouchMode")).intValue();
					} catch (Exception e) {
						Log.e(LOGTAG, e.toString());
					}
				}
			}
		}

		Logger.logCaller("xMoved: " + bool1 + ", " + "yMoved: " + bool3 + ", " + "velocityX: " + n + ", " + "mTouchMode: " + i2);
		// Any touch mode other than 3, including -1 when the read failed, suppresses horizontal
		// flings.
		if ((bool1) && (!bool2) && (i2 == 3)) {
			if (n > 2400) {
				Logger.logCaller("flingToRight");
				// horizontalFlingHandled allows one horizontal notification per gesture; up and
				// cancel reset it.
				if (!this.horizontalFlingHandled) {
					this.horizontalFlingHandled = true;
					notifyFlingRight();
				}
			} else if (n < -2400) {
				Logger.logCaller("flingToLeft");
				if (!this.horizontalFlingHandled) {
					this.horizontalFlingHandled = true;
					notifyFlingLeft();
				}
			}
		}
		// A move past the horizontal threshold, or under one slop vertically, never reports a
		// vertical fling.
		if ((bool1) || (!bool3))
			return;
		// The up and down flags clear each other. A reversal within one gesture notifies again;
		// repeats in one direction notify once.
		if (i1 > 600) {
			if (!this.downFlingHandled) {
				this.downFlingHandled = true;
				this.upFlingHandled = false;
				notifyFlingDown();
			}
		} else if ((i1 < -600) && (!this.upFlingHandled)) {
			this.upFlingHandled = true;
			this.downFlingHandled = false;
			notifyFlingUp();
		}
	}

	private void notifyFlingRight() {
		Log.d("MainContent", "call onFlingToRight");
		if (this.flingListeners != null) {
			Iterator localIterator = this.flingListeners.iterator();
			while (true) {
				if (!localIterator.hasNext())

					return;
				((OnFlingListener) localIterator.next()).onFlingToRight(this);
			}
		}
	}

	private void notifyFlingUp() {
		Log.d("MainContent", "call onFlingToUp");
		if (this.flingListeners != null) {
			Iterator localIterator = this.flingListeners.iterator();
			while (true) {
				if (!localIterator.hasNext())

					return;
				((OnFlingListener) localIterator.next()).onFlingToUp(this);
			}
		}
	}

	private void notifyFlingDown() {
		Log.d("MainContent", "call onFlingToDown");
		if (this.flingListeners != null) {
			Iterator localIterator = this.flingListeners.iterator();
			while (true) {
				if (!localIterator.hasNext())
					return;
				((OnFlingListener) localIterator.next()).onFlingToDown(this);
			}
		}
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice.
	 */
	public final void addFlingListener(OnFlingListener paramOnFlingListener) {
		if (this.flingListeners == null)
			this.flingListeners = new LinkedList();
		this.flingListeners.add(paramOnFlingListener);
	}

	/**
	 * Removes one occurrence. Returns false if it was absent or no listener was ever added.
	 */
	public final boolean removeFlingListener(OnFlingListener paramOnFlingListener) {
		boolean rc = false;
		if (this.flingListeners != null) {
			rc = this.flingListeners.remove(paramOnFlingListener);
		}
		return rc;
	}

	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		boolean rc = true;
		// With no children, FrameLayout's default handling applies.
		if (getChildCount() <= 0) {
			rc = super.onInterceptTouchEvent(paramMotionEvent);
		} else {

			trackMovement(paramMotionEvent);
			int i = paramMotionEvent.getAction();
			// A move while touchState is 1 skips classification. Everything else is dispatched on
			// the masked action: 0 down, 1 up, 2 move, 3 cancel.
			if ((i != 2) || (this.touchState != 1)) {
				switch (paramMotionEvent.getAction() & 0xFF) {
				case 2:
					if (this.activePointerId != -1) {
						handleTouchMove(paramMotionEvent);
						break;
					}
					// without an active pointer a move starts a new gesture
				case 0:
					// activity must be non-null here.
					activity.onContentTouchDown();
					float f1 = paramMotionEvent.getX();
					float f2 = paramMotionEvent.getY();
					this.lastX = f1;
					this.lastY = f2;
					this.scrollRemainder = 0.0F;
					// handleTouchMove follows only this pointer id.
					this.activePointerId = paramMotionEvent.getPointerId(0);
					this.touchState = 0;
					break;
				// Up and cancel reset every per-gesture flag, so the next gesture can notify
				// again.
				case 1:
				case 3:
					this.touchState = 0;
					this.horizontalFlingHandled = false;
					this.upFlingHandled = false;
					this.downFlingHandled = false;
					this.activePointerId = -1;
					recycleVelocityTracker();
				}
			}
			// This class only ever sets touchState to 0, so with children present this never
			// intercepts.
			rc = touchState != 0;
		}
		return rc;
	}

	/**
	 * The action is unmasked here, so secondary-pointer down and up match no case. Returns true to
	 * keep receiving the rest of the gesture.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean rc = true;
		if (getChildCount() <= 0) {
			rc = super.onTouchEvent(paramMotionEvent);
		} else {
			trackMovement(paramMotionEvent);
			int i = paramMotionEvent.getAction();
			float f = paramMotionEvent.getX();
			switch (i) {
			case 0:
				this.lastX = f;
				this.activePointerId = paramMotionEvent.getPointerId(0);
				break;
			case 1:
				this.touchState = 0;
				this.activePointerId = -1;
				recycleVelocityTracker();
				break;
			case 2:
				if (this.touchState == 1) {
					int j = paramMotionEvent.findPointerIndex(this.activePointerId);
					float f1 = 0.0F;
					try {
						f1 = paramMotionEvent.getX(j);
					} catch (Exception e) {
					}
					// scrollRemainder carries the fraction lost to int truncation. For example
					// lastX 100, remainder 0.3 and x 97.5 give 2.8, leaving 0.8.
					float f2 = this.lastX + this.scrollRemainder - f1;
					if (Math.abs(f2) >= 1.0F) {
						this.lastX = f;
						this.scrollRemainder = f2 - (int) f2;
						break;
					}
					awakenScrollBars();
					break;
				}
				handleTouchMove(paramMotionEvent);
				break;
			case 3:
				this.touchState = 0;
				this.activePointerId = -1;
				recycleVelocityTracker();
				break;
			}
		}
		return rc;
	}

}
