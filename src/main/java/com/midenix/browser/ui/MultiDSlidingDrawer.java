/*
 * Implements a sliding drawer: a ViewGroup whose handle child is dragged or animated along one
 * axis, with its content child drawn beside the handle. The constructor turns the orientation
 * attribute into the vertical and reverse flags, and the density into pixel thresholds.
 * onFinishInflate must run first, since every other method reads handle and content. A touch down
 * on the handle goes to prepareContent and then prepareMotion, moves go to moveContentTo, and
 * release goes to animateSettle. Handler frames then run doAnimation until an end is reached and
 * finishOpen or finishClose updates visibility and listeners. position, velocity, acceleration,
 * tracking, animating and opened are shared across these steps.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.midenix.browser.AttrIds;
import com.midenix.browser.BrowserActivity;

public class MultiDSlidingDrawer extends ViewGroup {
	/**
	 * Values read from attribute index 0; any value other than these three leaves both vertical
	 * and reverse false.
	 */
	private static final int BOTTOM = 1;
	private static final int LEFT = 2;
	private static final int TOP = 3;

	/**
	 * Content size cached by onLayout and used by the animation bounds, prepareMotion and the
	 * drawing offsets.
	 */
	int contentHeight;
	int contentWidth;
	/**
	 * Animation state on the drawer axis: position in pixels, velocity in pixels per second and
	 * acceleration in pixels per second squared, because doAnimation measures elapsed time in
	 * seconds.
	 */
	float position;
	float velocity;
	float acceleration;
	private View handle;
	private View content;
	/**
	 * Distance from the handle's leading edge to the touch-down point, subtracted on each move so
	 * the handle does not jump under the finger.
	 */
	private int touchOffset;

	/**
	 * Callback invoked when the drawer is opened.
	 */
	private OnDrawerOpenListener openListener;

	/**
	 * Callback invoked when the drawer is closed.
	 */
	private OnDrawerCloseListener closeListener;

	/**
	 * Callback invoked when the drawer is being dragged.
	 */
	private OnDrawerScrollListener scrollListener;

	/**
	 * Scratch rectangles reused for hit tests and invalidation so no Rect is allocated per event.
	 */
	private final Rect handleRect = new Rect();
	private final Rect invalidRect = new Rect();
	private final int handleId;
	private final int contentId;
	private boolean tracking;
	/**
	 * While true, moveContentTo returns without moving the handle and doAnimation ends without
	 * calling finishOpen.
	 */
	boolean movementLocked = false;
	boolean animating;
	long nextFrameTime;
	long lastFrameTime;
	private float downX;
	private float downY;
	private VelocityTracker velocityTracker;

	private boolean opened;

	// 当前画面是否完全显示出来
	private boolean fullyOpened = false;
	private boolean clickFeedback;

	/**
	 * True for TOP and LEFT, where the open direction runs toward larger coordinates; the
	 * constructor negates the signed speeds for this case.
	 */
	boolean reverse;

	private boolean animateEnabled;
	private int handleHeight;
	private int handleWidth;
	final Handler handler = new DrawerHandler();

	/**
	 * Pixel thresholds derived from density in the constructor; the three signed ones flip sign
	 * when reverse is set.
	 */
	private final int slopPx;
	private boolean touchDisabled;

	private final int flingVelocity;
	private int minFlingVelocity;
	private int snapVelocity;
	private int animationAcceleration;
	private final int maxVelocity;
	boolean vertical;
	int marginEnd;
	int marginStart;

	/**
	 * Screen size read once at construction, used only as the end point of onDraw's gradient.
	 */
	private int screenWidth;
	private int screenHeight;

	public MultiDSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiDSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates a new SlidingDrawer from a specified set of attributes defined in
	 * XML.
	 *
	 * @param context
	 *            The application's environment.
	 * @param attrs
	 *            The attributes defined in XML.
	 * @param defStyle
	 *            The style to apply to this widget.
	 */
	public MultiDSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads the display size through BrowserActivity's instance, so construction relies on
		// that instance being available.
		Display display = BrowserActivity.getInstance().getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrIds.attrIds, defStyle, 0);
		// The attribute indexes follow the order of AttrIds.attrIds: 0 orientation, 1 handle id, 2
		// content id, 3 and 4 margins, 5 click feedback and 6 animation.
		int orientation = a.getInt(0, BOTTOM);
		vertical = (orientation == BOTTOM || orientation == TOP);
		float offset = a.getDimension(3, 0.0f);
		marginEnd = (int) offset;
		offset = a.getDimension(4, 0.0f);
		marginStart = (int) offset;

		clickFeedback = a.getBoolean(5, true);
		animateEnabled = a.getBoolean(6, true);
		reverse = (orientation == TOP || orientation == LEFT);

		// Handle and content ids are checked here, but the views are only looked up in
		// onFinishInflate once the children exist.
		int handleId = a.getResourceId(1, 0);
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer "
					+ "to a valid child.");
		}

		int contentId = a.getResourceId(2, 0);
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer "
					+ "to a valid child.");
		}

		if (handleId == contentId) {
			throw new IllegalArgumentException("The content and handle attributes must refer "
					+ "to different children.");
		}
		this.handleId = handleId;
		this.contentId = contentId;
		final float density = getResources().getDisplayMetrics().density;
		Log.d("Sliding", "density=" + density);
		// dp values rounded to pixels; at density 2.0 this gives slop 12, fling 200, minimum fling
		// 300, snap 400, acceleration 4000 and max 2000.
		slopPx = (int) (6 * density + 0.5f);
		flingVelocity = (int) (100 * density + 0.5f);
		minFlingVelocity = (int) (150 * density + 0.5f);
		snapVelocity = (int) (200 * density + 0.5f);
		// animation accelerate velocity
		animationAcceleration = (int) (2000 * density + 0.5f);
		maxVelocity = (int) (1000 * density + 0.5f);
		// Reversed drawers open toward larger coordinates, so the signed values flip; at density
		// 2.0 acceleration becomes -4000 and snap becomes -400.
		if (reverse) {
			animationAcceleration *= -1;
			snapVelocity *= -1;
			minFlingVelocity *= -1;
		}

		a.recycle();

		setAlwaysDrawnWithCacheEnabled(false);
		// Clears the will-not-draw flag so onDraw runs and can paint the horizontal dimming layer.
		setWillNotDraw(false);
	}

	/**
	 * Set the Listener that will be notified when the drawer is opened.
	 *
	 * @param listener The listener to be notified.
	 */
	public final void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	/**
	 * Set the Listener that will be notified when the drawer is closed.
	 *
	 * @param listener The listener to be notified.
	 */
	public final void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * Set the Listener that will be notified when the drawer is scrolled.
	 *
	 * @param listener The listener to be notified.
	 */
	public final void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		scrollListener = listener;
	}

	public final void setMovementLocked(boolean movementLocked) {
		this.movementLocked = movementLocked;
	}

	/**
	 * Opens the drawer immediately.
	 *
	 * @see toggle()
	 * @see close()
	 * @see animateClose()
	 * @see animateOpen()
	 */
	public final void open() {
		// Jumps straight to the open end with no animation; invalidate and requestLayout make the
		// new state show at once.
		finishOpen();
		invalidate();
		requestLayout();
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	/**
	 * Closes the drawer immediately.
	 *
	 * @see toggle()
	 * @see open()
	 * @see animateClose()
	 * @see animateOpen()
	 */
	public final void close() {
		finishClose();
		invalidate();
		requestLayout();
	}

	/**
	 * Closes the drawer with an animation.
	 *
	 * @see close()
	 * @see open()
	 * @see animateOpen()
	 * @see toggle()
	 */
	public final void animateClose() {
		// The drawing cache has to be built before the animation starts, because dispatchDraw
		// paints content from that cache while animating.
		prepareContent();
		animateClose(vertical ? handle.getTop() : handle.getLeft());
	}

	/**
	 * Opens the drawer with an animation.
	 *
	 * @see close()
	 * @see open()
	 * @see animateClose()
	 * @see toggle()
	 */
	public final void animateOpen() {
		// Starts from the handle's current top or left edge, so an animation begun mid-drag
		// continues from where the handle is.
		prepareContent();
		animateOpen(vertical ? handle.getTop() : handle.getLeft());

		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	/**
	 * Toggles the drawer open and close with an animation.
	 *
	 * @see open()
	 * @see close()
	 * @see animateClose()
	 * @see animateOpen()
	 */
	public final void toggle() {
		// Chooses the direction from opened alone, so a call during an animation reverses it based
		// on the last finished state.
		if (!opened) {
			animateOpen();
		} else {
			animateClose();
		}
	}

	/**
	 * Checks if the drawer is opened.
	 *
	 * @return True if the drawer is opened, false otherwise.
	 */
	public final boolean isOpened() {
		return opened;
	}

	/**
	 * Set and cleared together with opened in finishOpen and finishClose.
	 */
	public final boolean isFullyOpened() {
		return fullyOpened;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// touchDisabled is not assigned anywhere in this class, so it keeps its false default
		// here.
		if (touchDisabled) {
			return false;
		}

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		final View handle = this.handle;
		handle.getHitRect(handleRect);
		final int left = handle.getLeft();
		final int top = handle.getTop();

		final boolean vertical = this.vertical;

		// Only a touch inside the handle can start a drag; once tracking, touches anywhere are
		// accepted.
		if (!tracking && !handleRect.contains((int) x, (int) y)) {
			return false;
		}
		// Returns false for moves and lifts, so interception happens only on the down event;
		// returning tracking there routes the rest of the gesture to onTouchEvent.
		if (action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			return false;
		} else if (action == MotionEvent.ACTION_DOWN) {
			tracking = true;
			handle.setPressed(true);
			// Must be called before prepareMotion()
			prepareContent();

			final OnDrawerScrollListener scrollListener = this.scrollListener;
			if (scrollListener != null) {
			}

			if (vertical) {
				downY = y;
				// With the handle top at 700 and a touch at y 720 the offset is 20, so a later
				// move to y 500 calls moveContentTo(480).
				touchOffset = (int) y - top;
				prepareMotion(top);
			} else {
				downX = x;
				touchOffset = (int) x - left;
				prepareMotion(left);
			}

			// prepareMotion has just obtained a new tracker, so this down event is its first
			// sample.
			velocityTracker.addMovement(ev);
		}

		return tracking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchDisabled) {
			// Consumes the event while touch is disabled so it does not reach views behind the
			// drawer.
			return true;
		}
		final float x = event.getX();
		final float y = event.getY();

		final View handle = this.handle;
		final View content = this.content;
		final int left = content.getLeft();
		final int top = content.getTop();
		final int right = content.getRight();
		final int bottom = content.getBottom();

		final int hLeft = handle.getLeft();
		final int hTop = handle.getTop();
		final int hRight = handle.getRight();
		final int hBottom = handle.getBottom();

		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;
		content.getHitRect(handleRect);

		if (!tracking && !handleRect.contains((int) x, (int) y)) {
			return false;
		}

		if (tracking) {
			velocityTracker.addMovement(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// maxVelocity is passed as the units argument, so the speeds below are measured in
				// those units rather than clamped to a maximum.
				velocityTracker.computeCurrentVelocity(maxVelocity);

				float yVelocity = velocityTracker.getYVelocity();
				float xVelocity = velocityTracker.getXVelocity();
				boolean negative;

				// The sign comes from the drawer axis; the cross-axis speed is made non-negative
				// and, in a forward drawer, capped at minFlingVelocity before the two are
				// combined.
				if (vertical) {
					negative = yVelocity < 0;
					if (xVelocity < 0) {
						xVelocity = -xVelocity;
					}
					if ((!reverse && xVelocity > minFlingVelocity)
							|| (reverse && xVelocity < minFlingVelocity)) {
						xVelocity = minFlingVelocity;
					}
				} else {
					negative = xVelocity < 0;
					if (yVelocity < 0) {
						yVelocity = -yVelocity;
					}
					if ((!reverse && yVelocity > minFlingVelocity)
							|| (reverse && yVelocity < minFlingVelocity)) {
						yVelocity = minFlingVelocity;
					}
				}

				// Example, forward vertical drawer with minFlingVelocity 300: y -500 and x 800 cap
				// x to 300, hypot gives 583.1, and the negative y makes it -583.1.
				float velocity = (float) Math.hypot(xVelocity, yVelocity);
				if (negative) {
					velocity = -velocity;
				}

				final int closeEnough = slopPx;

				// Slow releases are checked for being near an end; a release near an end with no
				// travel along the axis counts as a tap and toggles the drawer.
				if (Math.abs(velocity) < flingVelocity) {
					boolean openedNearEdgeV = false;
					boolean closedNearEdgeV = false;
					boolean openedNearEdgeH = false;
					boolean closedNearEdgeH = false;
					if (reverse) {
						openedNearEdgeV = opened && bottom - hBottom < closeEnough + marginEnd;
						closedNearEdgeV = !opened && hTop < marginStart + handleHeight
								- closeEnough;
						openedNearEdgeH = opened && right - hRight < closeEnough + marginEnd;
						closedNearEdgeH = !opened
								&& hLeft < marginStart
										+ handleWidth - closeEnough;
					} else {
						// Forward case: an open drawer is near its end when the handle top is
						// within slop of marginStart, and a closed one when the handle is within
						// slop of its lowest position.
						openedNearEdgeV = opened && hTop < closeEnough + marginStart;
						closedNearEdgeV = !opened
								&& hTop > marginEnd + bottom - top - handleHeight
										- closeEnough;
						openedNearEdgeH = opened && hLeft < closeEnough + marginStart;
						closedNearEdgeH = !opened
								&& hLeft > right + marginEnd - left - handleWidth
										- closeEnough;
					}
					int tmpx = (int) Math.abs(x - downX);
					int tmpy = (int) Math.abs(y - downY);
					if (vertical ? !(openedNearEdgeV || closedNearEdgeV)
							: !(openedNearEdgeH || closedNearEdgeH)) {
						animateSettle(vertical ? hTop : hLeft, velocity, false);
					} else {
						if (clickFeedback
								&& (vertical ? tmpy == 0 : tmpx == 0)) {
							playSoundEffect(SoundEffectConstants.CLICK);
							performHapticFeedback(
									HapticFeedbackConstants.VIRTUAL_KEY,
									HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
							if (opened) {
								animateClose(vertical ? hTop : hLeft);
							} else {
								animateOpen(vertical ? hTop : hLeft);
							}
						} else {
							animateSettle(vertical ? hTop : hLeft, velocity,
									false);
						}
					}
				} else {
					// Fast releases always settle by velocity, and animateSettle decides from the
					// speed and position which end to go to.
					animateSettle(vertical ? hTop : hLeft, velocity, false);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Converts the finger position back to a handle edge by removing the touch-down
				// offset.
				moveContentTo((int) (vertical ? event.getY() : event.getX())
						- touchOffset);
				break;
			}
			}
		}

		return tracking || animating || super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Skipped during a drag so a layout pass does not snap the handle back to its resting
		// place under the finger.
		if (tracking) {
			return;
		}

		final boolean reverse = this.reverse;
		final boolean vertical = this.vertical;

		final View handle = this.handle;
		final View content = this.content;

		handleWidth = handle.getMeasuredWidth();
		handleHeight = handle.getMeasuredHeight();
		contentHeight = content.getMeasuredHeight();
		contentWidth = content.getMeasuredWidth();

		int childLeft;
		int childTop;
		if (vertical) {
			// Centers the handle across the drawer axis; the content keeps a fixed place and only
			// the handle position depends on opened.
			childLeft = (contentWidth - handleWidth) / 2;
			if (reverse) {
				childTop = opened ? contentHeight - marginEnd : marginStart;
				content.layout(0, marginStart, contentWidth, marginStart
						+ contentHeight);
			} else {
				// Forward vertical closed example: content 800 tall, handle 60 and marginEnd 0 put
				// the handle top at 740; open puts it at marginStart.
				childTop = opened ? marginStart : contentHeight - handleHeight
						+ marginEnd;
				content.layout(0, marginStart + handleHeight, contentWidth,
						marginStart + handleHeight + contentHeight);
			}
		} else {
			childTop = (contentHeight - handleHeight) / 2;
			if (reverse) {
				childLeft = opened ? contentWidth - marginEnd - handleWidth
						: marginStart;
				content.layout(marginStart, 0,
						marginStart + contentWidth, contentHeight);
			} else {
				childLeft = opened ? marginStart : contentWidth - handleWidth
						+ marginEnd;
				content.layout(marginStart + handleWidth, 0,
						marginStart + handleWidth + contentWidth, contentHeight);
			}
		}

		handle.layout(childLeft, childTop, childLeft + handleWidth, childTop
				+ handleHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Sizes come straight from the specs, so both dimensions must be bounded.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = this.handle;
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		final View content = this.content;
		measureChild(content, widthMeasureSpec, heightMeasureSpec);

		if (vertical) {
			// Remeasures the content exactly, shortened by marginStart on the drawer axis; a
			// content measured 1000 tall with marginStart 50 becomes 950.
			int height = content.getMeasuredHeight() - marginStart;
			content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY));
		} else {
			int width = content.getMeasuredWidth() - marginStart;
			content.measure(MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					heightSpecSize, MeasureSpec.EXACTLY));
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	protected void onFinishInflate() {
		handle = findViewById(handleId);
		if (handle == null) {
			throw new IllegalArgumentException(
					"The handle attribute is must refer to an"
							+ " existing child.");
		}
		content = findViewById(contentId);
		if (content == null) {
			throw new IllegalArgumentException(
					"The content attribute is must refer to an"
							+ " existing child.");
		}
		// Content starts hidden; finishOpen makes it visible and finishClose hides it again.
		content.setVisibility(View.GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = this.handle;
		final View content = this.content;

		final int contentLeft = content.getLeft();
		final int contentTop = content.getTop();
		final int contentRight = content.getRight();
		final int contentBottom = content.getBottom();
		final int handleLeft = handle.getLeft();
		final int handleTop = handle.getTop();
		final int handleRight = handle.getRight();
		final int handleBottom = handle.getBottom();

		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;

		// The handle is drawn in every state; the content is drawn only while moving or when open.
		drawChild(canvas, handle, drawingTime);

		// While dragging or animating, content follows the handle: forward drawers draw it after
		// the handle's far edge, reversed drawers before its near edge.
		final boolean isLocked = tracking || animating;
		if (isLocked) {
			final Bitmap cache = content.getDrawingCache();

			if (cache != null) {
				if (vertical) {
					int top = (reverse ? handleTop
							- (contentBottom - contentTop) : handleBottom);
					Paint paint = new Paint();
					canvas.drawBitmap(cache, 0, top, paint);
				} else {
					int left = (reverse ? handleLeft - (contentRight - contentLeft)
							+ handleWidth
							: handleRight);
					Paint paint = new Paint();
					canvas.drawBitmap(cache, left, 0, paint);
				}
			} else {
				// Without a cache the content is drawn directly, with the canvas shifted by the
				// handle offset so it still tracks the handle.
				canvas.save();
				if (reverse) {
					canvas.translate(vertical ? 0 : handleRight - marginStart
							- contentWidth, vertical ? handleTop - marginStart
							- contentHeight : 0);
				} else {
					canvas.translate(vertical ? 0 : handleLeft - marginStart,
							vertical ? handleTop - marginStart
							: 0);
				}
				drawChild(canvas, content, drawingTime);
				canvas.restore();
			}

			// Requests another frame on every draw while moving so the cached content keeps
			// following the handle.
			invalidate();
		} else if (opened) {
			drawChild(canvas, content, drawingTime);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final View handle = this.handle;
		final View content = this.content;

		final int contentLeft = content.getLeft();
		final int contentRight = content.getRight();
		final int handleLeft = handle.getLeft();
		final int handleRight = handle.getRight();
		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;
		// Horizontal drawers only: paints a half-transparent black layer whose alpha falls as the
		// content's left edge moves away from zero, for example 255 at 0 and 128 at half the
		// content width.
		if (!vertical) {
			int left = (reverse ? handleLeft - (contentRight - contentLeft)
					+ handleWidth : handleRight);

			int alpha = 255 - (int) ((float) Math.abs(left) / contentWidth * 255);
			LinearGradient gradient = new LinearGradient(0f, 0f, screenWidth,
					screenHeight, Color.BLACK & 0x80000000, Color.BLACK & 0x80000000,
					Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(gradient);
			paint.setAlpha(alpha);
			canvas.drawPaint(paint);
		}
	}

	/**
	 * Passes force true, so animateSettle picks the direction from opened alone; the speed passed
	 * in is only a starting speed and is zeroed if it points the wrong way.
	 */
	private void animateOpen(int start) {
		prepareMotion(start);
		animateSettle(start, animationAcceleration, true);
	}

	private void animateClose(int start) {
		prepareMotion(start);
		animateSettle(start, -animationAcceleration, true);
	}

	/**
	 * Sets tracking and takes a fresh VelocityTracker for every drag or animation.
	 */
	private void prepareMotion(int start) {
		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;
		tracking = true;
		velocityTracker = VelocityTracker.obtain();
		// A closed drawer first snaps the handle to its closed end, forward at marginEnd plus
		// content length minus handle length, and marks animating so dispatchDraw starts painting
		// the cached content.
		if (!opened) {
			acceleration = animationAcceleration;
			velocity = snapVelocity;
			if (reverse) {
				position = marginStart;
			} else {
				position = marginEnd
						+ (vertical ? (contentHeight - handleHeight)
								: (contentWidth - handleWidth));
			}
			moveContentTo((int) position);

			animating = true;
			handler.removeMessages(MSG_ANIM);
			lastFrameTime = SystemClock.uptimeMillis();
			nextFrameTime = lastFrameTime + FRAME_STEP;
			animating = true;
		} else {
			// An open drawer stops any running frames and keeps the handle at the given start
			// instead of snapping it.
			if (animating) {
				animating = false;
				handler.removeMessages(MSG_ANIM);
			}
			moveContentTo(start);
		}
	}

	private void prepareContent() {
		// Skipped while animating because the cache built for that animation is still being drawn.
		if (animating) {
			return;
		}

		final View content = this.content;

		final int contentLeft = content.getLeft();
		final int contentTop = content.getTop();
		final int contentRight = content.getRight();
		final int contentBottom = content.getBottom();

		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;

		// A content view waiting for layout is measured and placed by hand so its cache has the
		// right size before the first frame.
		if (content.isLayoutRequested()) {
			if (vertical) {
				final int handleHeight = this.handleHeight;
				int height = contentBottom - contentTop - marginStart;
				content.measure(MeasureSpec.makeMeasureSpec(contentRight
						- contentLeft, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				if (reverse) {
					content.layout(0, marginStart, contentWidth,
							marginStart + contentHeight);
				} else {
					content.layout(0, marginStart + handleHeight,
							contentWidth, marginStart + handleHeight
									+ contentHeight);
				}
			} else {
				final int handleWidth = this.handleWidth;
				int width = contentRight - contentLeft - handleWidth
						- marginStart;
				content.measure(MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						contentBottom - contentTop, MeasureSpec.EXACTLY));
				if (reverse) {
					content.layout(marginStart, 0, marginStart
							+ contentWidth, contentHeight);
				} else {
					content.layout(marginStart + handleWidth, 0,
							marginStart + handleWidth + contentWidth,
							contentHeight);
				}
			}
		}
		// Runs pre-draw listeners and builds the bitmap that dispatchDraw paints while moving,
		// then hides the real view so it is not drawn twice.
		content.getViewTreeObserver().dispatchOnPreDraw();
		content.buildDrawingCache();

		content.setVisibility(View.GONE);
	}

	private void animateSettle(int start, float velocity, boolean force) {
		final View content = this.content;
		final int right = content.getRight();
		final int bottom = content.getBottom();
		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;
		// The chosen acceleration sets the end: forward drawers close under positive acceleration
		// and open under negative, and reversed drawers do the opposite.
		position = start;
		this.velocity = velocity;

		if (opened) {
			int length = vertical ? bottom : right;
			int handleSize;
			if (vertical) {
				handleSize = handleHeight;
			} else {
				handleSize = handleWidth;
			}
			// all means a fling toward closing faster than snapVelocity; mid means the handle is
			// past one handle length from the open end; min means the drawer is not being flung
			// open faster than snapVelocity.
			boolean all = (reverse ? (velocity < snapVelocity)
					: (velocity > snapVelocity));
			boolean mid;
			if (reverse) {
				mid = (length - (start + handleSize) + marginEnd > handleSize);
			} else {
				mid = (start > marginStart
						+ (vertical ? handleHeight : handleWidth));
			}
			boolean min = (reverse ? (velocity < -snapVelocity)
					: (velocity > -snapVelocity));

			// An open drawer stays open unless forced, flung closed, or dragged past mid without a
			// strong opening fling.
			if (!force && !all && (!mid || !min)) {
				acceleration = -animationAcceleration;
				if (reverse) {
					// A starting speed against the chosen direction is zeroed so the handle never
					// first moves the wrong way.
					if (velocity < 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity > 0) {
						this.velocity = 0;
					}
				}
			} else {
				acceleration = animationAcceleration;
				if (reverse) {
					if (velocity > 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity < 0) {
						this.velocity = 0;
					}
				}
			}
		} else {
			boolean all = reverse ? (velocity < snapVelocity)
					: (velocity > snapVelocity);
			boolean mid;
			if (reverse) {
				// For a closed drawer, mid compares the start with half the content length;
				// forward with content 800, a start of 500 is past the midpoint.
				mid = start < ((vertical ? contentHeight : contentWidth) / 2);
			} else {
				mid = start > ((vertical ? contentHeight : contentWidth) / 2);
			}
			boolean min = reverse ? (velocity < -snapVelocity)
					: (velocity > -snapVelocity);
			// Forward example with snap 400: a start of 500 at speed -100 stays closed, while a
			// speed of -500 fails min and opens; a start of 300 at -100 also opens.
			if (!force && (all || (mid && min))) {
				acceleration = animationAcceleration;
				if (reverse) {
					if (velocity > 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity < 0) {
						this.velocity = 0;
					}
				}
			} else {
				acceleration = -animationAcceleration;
				if (reverse) {
					if (velocity < 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity > 0) {
						this.velocity = 0;
					}
				}
			}
		}

		// Frames are scheduled on uptime clock values, and any pending frame is dropped first so
		// only one chain runs.
		lastFrameTime = SystemClock.uptimeMillis();
		nextFrameTime = lastFrameTime + FRAME_STEP;
		animating = true;
		handler.removeMessages(MSG_ANIM);
		handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIM),
				nextFrameTime);

		handle.setPressed(false);

		// Ends the drag; onLayout may run again from here on.
		tracking = false;

		final OnDrawerScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
		}

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Advances the running animation by the time elapsed since the last frame
	 * and finishes it once the handle reaches either end.
	 */
	void doAnimation() {
		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;
		if (animating) {
			long now = SystemClock.uptimeMillis();
			// Constant-acceleration step in seconds: from velocity 0 with acceleration 4000 over
			// 0.016 s, position grows by 0.512 and velocity becomes 64.
			float elapsed = (now - lastFrameTime) / 1000.0f;
			final float oldPosition = position;
			final float oldVelocity = velocity;
			final float acceleration = this.acceleration;
			position = oldPosition + oldVelocity * elapsed + 0.5f
					* acceleration * elapsed * elapsed;
			velocity = elapsed * acceleration + oldVelocity;
			lastFrameTime = now;
			// Reversed drawers close below marginStart and open at the far end; the one-pixel
			// allowance counts a position just short of the end as arrived.
			if (reverse) {
				if (position < marginStart) {
					animating = false;
					finishClose();
				} else if (position >= (vertical ? contentHeight
						: contentWidth) + marginStart - 1) {
					animating = false;
					if (!movementLocked) {
						finishOpen();
					}
				} else {
					moveContentTo((int) position);
					// The next frame time advances by a fixed step from the schedule, while the
					// motion uses the real time elapsed since the last frame.
					nextFrameTime += FRAME_STEP;
					handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIM),
							nextFrameTime);
				}
			} else {
				if (position >= (vertical ? contentHeight : contentWidth)
						+ marginEnd - 1) {
					animating = false;
					finishClose();
				} else if (position < marginStart) {
					animating = false;
					if (!movementLocked) {
						finishOpen();
					}
				} else {
					moveContentTo((int) position);
					nextFrameTime += FRAME_STEP;
					handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIM),
							nextFrameTime);
				}
			}
		}
	}

	final void moveContentTo(int position) {
		final View handle = this.handle;
		final View content = this.content;
		final int contentLeft = content.getLeft();
		final int contentTop = content.getTop();
		final int contentRight = content.getRight();
		final int contentBottom = content.getBottom();
		final int handleLeft = handle.getLeft();
		final int handleTop = handle.getTop();

		// Bounds are read before this check, but nothing moves or redraws while movement is
		// locked.
		if (movementLocked) {
			return;
		}

		final boolean vertical = this.vertical;
		final boolean reverse = this.reverse;
		final OnDrawerScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
		}

		if (vertical) {
			// -10001 is the value finishOpen passes to place the handle at the open end, and
			// -10002 the value finishClose passes for the closed end.
			if (position == -10001) {
				if (reverse) {
					handle.offsetTopAndBottom(marginEnd + contentBottom
							- contentTop - handleHeight);
				} else {
					handle.offsetTopAndBottom(marginStart - handleTop);
				}
				invalidate();
			} else if (position == -10002) {
				if (reverse) {
					handle.offsetTopAndBottom(marginStart - handleTop);
				} else {
					handle.offsetTopAndBottom(marginEnd + contentBottom
							- contentTop - handleHeight - handleTop);
				}
				invalidate();
			} else {
				// Clamps the move so the handle top stays between marginStart and marginEnd plus
				// the content height less the handle height.
				int deltaY = position - handleTop;
				if (position < marginStart) {
					deltaY = marginStart - handleTop;
				} else {
					if (deltaY > marginEnd + contentBottom - contentTop
							- handleHeight - handleTop) {
						deltaY = marginEnd + contentBottom - contentTop
								- handleHeight - handleTop;
					}
				}
				handle.offsetTopAndBottom(deltaY);

				final Rect handleRect = this.handleRect;
				final Rect invalidRect = this.invalidRect;
				handle.getHitRect(handleRect);
				invalidRect.set(handleRect);
				// The dirty area joins the new handle bounds, the old handle bounds and the
				// content area that followed the old handle, so no stale pixels remain; a 20-pixel
				// move of a handle now at 120 to 180 also dirties 100 to 160 and the content below
				// 160.
				invalidRect.union(handleRect.left, handleRect.top - deltaY,
						handleRect.right,
						handleRect.bottom - deltaY);
				invalidRect.union(0, handleRect.bottom - deltaY, contentWidth,
						handleRect.bottom - deltaY
						+ contentHeight);
				invalidate(invalidRect);
			}
		} else { // Horizontal
			if (position == -10001) {
				if (reverse) {
					handle.offsetLeftAndRight(marginEnd + contentRight
							- contentLeft
							- handleWidth);
				} else {
					handle.offsetLeftAndRight(marginStart - handleLeft);
				}
				invalidate();
			} else if (position == -10002) {
				if (reverse) {
					handle.offsetLeftAndRight(marginStart - handleLeft);
				} else {
					handle.offsetLeftAndRight(marginEnd + contentRight
							- contentLeft
							- handleWidth - handleLeft);
				}
				invalidate();
			} else {
				// Clamps the move so the handle left stays between marginStart and marginEnd plus
				// the content width less the handle width.
				int deltaX = position - handleLeft;
				if (position < marginStart) {
					deltaX = marginStart - handleLeft;
				} else {
					if (deltaX > marginEnd + contentRight - contentLeft
							- handleWidth - handleLeft) {
						deltaX = marginEnd + contentRight - contentLeft
								- handleWidth - handleLeft;
					}
				}
				handle.offsetLeftAndRight(deltaX);

				final Rect handleRect = this.handleRect;
				final Rect invalidRect = this.invalidRect;
				handle.getHitRect(handleRect);
				invalidRect.set(handleRect);
				invalidRect.union(handleRect.left - deltaX, handleRect.top,
						handleRect.right - deltaX,
						handleRect.bottom);
				// Adds the content area to the right of the old handle position to the dirty area.
				invalidRect.union(handleRect.right - deltaX, 0, handleRect.right
						- deltaX
						+ contentWidth, contentHeight);
				invalidate(invalidRect);
			}
		}
	}

	final void finishClose() {
		moveContentTo(-10002);
		// Hides the content and frees the cache that prepareContent built; the listener fires and
		// the flags clear only on a real change, so repeated calls notify once.
		content.setVisibility(View.GONE);
		content.destroyDrawingCache();
		if (opened) {
			opened = false;
			if (closeListener != null) {
				closeListener.onDrawerClosed();
			}
			fullyOpened = false;
		}
	}

	final void finishOpen() {
		moveContentTo(-10001);
		// Shows the real content view, which dispatchDraw draws directly when the drawer is open
		// and idle; the listener fires only on a real change.
		content.setVisibility(View.VISIBLE);

		if (!opened) {
			opened = true;
			if (openListener != null) {
				openListener.onDrawerOpened();
			}
			fullyOpened = true;
		}
	}

	/**
	 * The only message DrawerHandler acts on; removeMessages with it cancels pending frames.
	 */
	static final int MSG_ANIM = 1000;

	/**
	 * Interval between animation frames in milliseconds.
	 */
	static final int FRAME_STEP = 16;

	/**
	 * Uses the looper of the thread that built the drawer, so frames run doAnimation on that
	 * thread, one message per frame.
	 */
	private class DrawerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ANIM) {
				doAnimation();
			}
		}
	}
}
