/*
 * A horizontal pager of full-width child pages that also runs drag-and-drop of cards, within a
 * grid and across pages. onInterceptTouchEvent chooses rest, scrolling or dragging from
 * UiState.dragActive and the touch slop. onTouchEvent then either moves the floating ImageView
 * that startDrag added to the WindowManager, or scrolls the pages and snaps them on release
 * through scrollToPage and the Scroller that computeScroll drives. While dragging, it also
 * animates neighbouring cells of currentGrid and swaps cards with the next or previous page after
 * the pointer dwells at a screen edge. A drag ends on up or cancel through removeDragView followed
 * by finishDrag. Registered Expandables expand on scroll changes and collapse when the overridden
 * addView and removeView variants change the children.
 */
package com.midenix.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Scroller;

import com.midenix.browser.Card;
import com.midenix.browser.EditMode;
import com.midenix.browser.R;
import com.midenix.browser.ui.Expandable;

import java.util.Iterator;
import java.util.LinkedList;

public class ScrollLayout extends ViewGroup {
    private Scroller scroller;
    public DragGrid currentGrid;
    /**
     * Page the scroller is heading for; scrollToPage keeps it in 0..childCount-1.
     */
    private int currentPage;
    private float lastTouchX;
    private int touchSlop;
    private int initialPage = 0;
    /**
     * Holds one of the TOUCH_STATE_ constants below.
     */
    private int touchState = 0;
    private OnTriggerListener pageChangeListener;
    private int pendingIndex;
    private WindowManager windowManager;
    private ImageView dragView = null;
    /**
     * touchOffset is the touch point given to startDrag; itemOffset is the pointer's distance from
     * it, captured on the first drag move.
     */
    private int touchOffsetX, itemOffsetX;
    private int touchOffsetY, itemOffsetY;
    private WindowManager.LayoutParams dragLayoutParams;
    private int dragOffsetX;
    private int dragOffsetY;
    private Bitmap dragBitmap;
    /**
     * dragItemPosition walks step by step during a reorder, initialPosition is where the dragged
     * card started, and dropItemPosition is the slot under the pointer.
     */
    private int dragItemPosition;
    private boolean offsetsCaptured = false;
    private int dragTopMargin;
    private boolean spareFlag = false;
    boolean needsReorderFlag = false;
    EditMode editMode;
    private Animation currentAnimation;
    /**
     * Counts consecutive drag moves spent within 40dp of a screen edge.
     */
    int overEdgeCount = 0;
    private LinkedList scrollListeners;
    /**
     * UiState.currentPage captured by startDrag; -1 means no drag is pending for finishDrag.
     */
    int pendingPage = -1;
    private Handler handler = new Handler();
    String lastAnimationTag;
    int dropItemPosition;
    int initialPosition;
    private VelocityTracker velocityTracker;

    /**
     * Expands every registered Expandable; does nothing until addScrollListener has created the
     * list.
     */
    private void notifyScrollStart() {
        if (scrollListeners != null) {
            Iterator iterator = scrollListeners.iterator();
            while (iterator.hasNext()) {
                Expandable expandable = (Expandable) iterator.next();
                expandable.expand();
            }
        }
    }

    private void notifyScrollEnd() {
        if (scrollListeners != null) {
            Iterator iterator = scrollListeners.iterator();
            while (iterator.hasNext()) {
                Expandable expandable = (Expandable) iterator.next();
                expandable.collapse();
            }
        }
    }

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int TOUCH_STATE_DRAGGING = 2;
    private static final int SNAP_VELOCITY = 600;

    /**
     * Nulling the field after removal makes a second call do nothing, so both touch handlers can
     * end a drag.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * dragActive is cleared before the null check so the drag state ends even when no grid is
     * attached.
     */
    private void finishDrag() {
        UiState.dragActive = false;
        if (currentGrid == null) {
            return;
        }
        CardGridAdapter adapter = (CardGridAdapter) currentGrid.getAdapter();
        currentGrid.dragCallback.onItemMove(4, -300);
        adapter.setDragEnabled(true);
        adapter.notifyDataSetChanged();

        // ScrollRunnable is run synchronously, and only for a drag begun with startDrag while an
        // EditMode is set.
        if (pendingPage != -1) {
            if (editMode != null) {
                new ScrollRunnable(this).run();
            }
        }
        // Reset so that a later finishDrag without a new startDrag does not run ScrollRunnable
        // again.
        pendingPage = -1;
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scroller = new Scroller(context);
        currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Stores the positions of one page's cards in the provider. Requires editMode to be set,
     * and skips a page whose grid entry is null.
     */
    static void savePage(ScrollLayout layout, int page) {
        // Requires editMode to have been set with setEditMode.
        DragGrid grid = (DragGrid) layout.editMode.grids.get(page);
        if (grid != null) {
            CardGridAdapter adapter = (CardGridAdapter) grid.getAdapter();
            ProviderUtil.updateCardPositions(layout.editMode.context, adapter, page);
        }
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Clamps the page first; with 3 children, 5 becomes 2 and -1 becomes 0.
     */
    public final void scrollToPage(int whichPage) {
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));

        // Nothing happens when the layout is already aligned on the page: no scroll, no listener
        // call, and no page update.
        if (getScrollX() != whichPage * getWidth()) {
            final int delta = whichPage * getWidth() - getScrollX();
            // Duration is twice the pixel distance; moving from 0 to page 1 at width 1080 takes
            // 2160 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentPage = whichPage;
            // Both branches record the page in UiState.currentPage and fire pageChangeListener, so
            // every scroll started here notifies, whichever way it goes.
            if (currentPage > UiState.currentPage) {
                UiState.currentPage = whichPage;
                if (pageChangeListener != null) {
                    pageChangeListener.onTrigger();
                }
            } else if (currentPage <= UiState.currentPage) {
                UiState.currentPage = whichPage;
                if (pageChangeListener != null) {
                    pageChangeListener.onTrigger();
                }
            }

            notifyScrollStart();
            invalidate();
        }
    }

    /**
     * Starts a drag with a floating copy of the card. Any earlier floating view is removed first,
     * and all three positions start at the pressed slot so that reordering measures from there.
     */
    public final void startDrag(int position, Bitmap bitmap, int touchX, int touchY, int offsetX,
                          int offsetY, int topMargin) {
        removeDragView();
        touchOffsetX = touchX;
        touchOffsetY = touchY;
        dragItemPosition = position;
        initialPosition = position;
        dropItemPosition = position;
        pendingPage = UiState.currentPage;
        offsetsCaptured = false;

        dragOffsetX = offsetX;
        dragOffsetY = offsetY;

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP
                | Gravity.LEFT;

        dragTopMargin = topMargin;

        // x is offsetX + 25 and y is offsetY + 40dp + 8; at density 2, offsetY 100 gives 188.
        // onTouchEvent uses the same formula, so the view does not jump on the first move.
        dragLayoutParams.x = dragOffsetX + 5 * 5;
        dragLayoutParams.y = dragOffsetY
                + (int) (UiState.density * 40) + 8;

        dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        dragLayoutParams.alpha = 0.8f;
        dragLayoutParams.format = PixelFormat.RGBA_8888;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.transparent));

        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(imageView, dragLayoutParams);
        // The layout keeps the passed bitmap and recycles it when a later startDrag replaces it.
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragBitmap = bitmap;
        dragView = imageView;
        needsReorderFlag = false;
    }

    public final void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    /**
     * The list is created lazily on the first registration.
     */
    public final void addScrollListener(Expandable expandable) {
        if (scrollListeners == null) {
            scrollListeners = new LinkedList();
        }
        scrollListeners.add(expandable);
    }

    public final void setPageChangeListener(OnTriggerListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void addView(View view) {
        super.addView(view);
        notifyScrollEnd();
    }

    @Override
    public void addView(View view, int index) {
        super.addView(view, index);
        notifyScrollEnd();
    }

    public final EditMode getEditMode() {
        return editMode;
    }

    public final boolean removeScrollListener(Expandable expandable) {
        return scrollListeners != null ? scrollListeners.remove(expandable) : false;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next position and requests another frame until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float eventX = event.getX();
        // A move that arrives while already scrolling or dragging is claimed at once.
        if (action != MotionEvent.ACTION_MOVE || touchState == TOUCH_STATE_REST) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = eventX;

                    // A down during an unfinished scroll is claimed, so onTouchEvent can stop the
                    // fling.
                    touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // touchState is reset here only when no drag is active.
                    if (UiState.dragActive) {
                        removeDragView();
                        finishDrag();
                    } else {
                        touchState = TOUCH_STATE_REST;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (UiState.dragActive) {
                        touchState = TOUCH_STATE_DRAGGING;
                    } else {
                        // With slop 16, a move from x 100 to 120 gives 20 > 16 and starts
                        // scrolling.
                        int deltaX = (int) Math.abs(lastTouchX - eventX);
                        if (deltaX > touchSlop) {
                            touchState = TOUCH_STATE_SCROLLING;
                        }
                    }
                    break;
            }
            return touchState != TOUCH_STATE_REST;
        } else {
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed left to right at their measured widths, and gone children take no
        // space. Because onMeasure gives every child the layout's width, page i starts at i *
        // width, which scrollToPage relies on.
        int childLeft = 0;
        int childCount = getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                final int width = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
                childLeft += width;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Both dimensions must be exact, since each page is measured with the layout's own specs.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns on the current page after every measure, so a size change keeps the same page
        // in view.
        scrollTo(currentPage * widthSize, 0);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // Runs for every scroll step, including those driven by computeScroll.
        notifyScrollStart();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The tracker is obtained lazily and recycled on a non-drag up.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        int touchAction = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                // A down stops any running fling so the finger takes over from the current
                // position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (UiState.dragActive) {
                    if (dragView != null && dragItemPosition != -1) {
                        // The first move records the pointer's distance from the touch point, so
                        // dragX - touchOffsetX - itemOffsetX is 0 there. Later moves shift the
                        // view only by the movement since then.
                        if (!offsetsCaptured) {
                            itemOffsetX = (int) x - touchOffsetX;
                            itemOffsetY = (int) y - touchOffsetY;
                            offsetsCaptured = true;
                        }

                        int dragX = (int) x;
                        int dragY = (int) y;
                        if (dragView != null) {
                            dragLayoutParams.alpha = 0.8F;
                            dragLayoutParams.x = dragX - touchOffsetX - itemOffsetX + dragOffsetX + 25;
                            dragLayoutParams.y = dragY - touchOffsetY - itemOffsetY + dragOffsetY
                                    + (int) (40.0F * UiState.density) + 8;
                            windowManager.updateViewLayout(dragView, dragLayoutParams);
                        }

                        // Top edge of the floating view, computed with the same formula as its
                        // window y.
                        int dragTopEdge = dragY - touchOffsetY - itemOffsetY + dragOffsetY
                                + (int) (40.0F * UiState.density) + 8;
                        int topLimit = dragTopMargin;
                        int bottomLimit = currentGrid.getHeight() - topLimit;

                        int gridAtY = currentGrid.pointToPosition(dragX, dragY);
                        int totalItems = currentGrid.getCount();
                        // With 4 columns and 10 items, the remainder 2 rounds the count up to 12,
                        // so auto-scroll runs only for positions 4 through 7; off-grid -1 never
                        // qualifies.
                        int remainder = totalItems % UiState.columnCount;

                        // auto-scroll the grid only while the pointer is outside the first and last row
                        if (gridAtY < (remainder != 0 ? totalItems + (UiState.columnCount - remainder) : totalItems)
                                - UiState.columnCount && gridAtY >= UiState.columnCount) {
                            // Above the top margin the grid scrolls one item before the first
                            // visible one; below the bottom limit, one past the last visible one.
                            if (dragTopEdge < topLimit) {
                                int scrollToPos = currentGrid.getFirstVisiblePosition();
                                currentGrid.smoothScrollToPosition(scrollToPos - 1);
                            } else if (dragTopEdge > bottomLimit) {
                                int scrollToPos = currentGrid.getLastVisiblePosition();
                                currentGrid.smoothScrollToPosition(scrollToPos + 1);
                            }
                        }

                        if (currentGrid.getAdapter().getItem(dragItemPosition) != null) {
                            // Edge zones are 40dp wide; at density 2 and width 1080, dragX >= 1000
                            // or dragX <= 80 counts. Once skipNextPageCheck is set, the counter
                            // stays at zero until the flag is cleared.
                            if (!(dragX >= UiState.screenWidth - 40.0F * UiState.density)
                                    && !(dragX <= 40.0F * UiState.density)
                                    || UiState.skipNextPageCheck) {
                                overEdgeCount = 0;
                            } else {
                                overEdgeCount++;
                            }

                            // move the dragged card to the neighbouring page after dwelling at an edge
                            if (overEdgeCount > 10 && (currentAnimation == null || currentAnimation.hasEnded())) {
                                overEdgeCount = 0;
                                // Moving right requires a next page within maxPages whose grid
                                // holds more than one card.
                                if (dragX >= UiState.screenWidth - 40.0F * UiState.density
                                        && UiState.currentPage < UiState.maxPages - 1) {
                                    if (((DragGrid) editMode.grids.get(UiState.currentPage + 1)).getAdapter().getCount() > 1) {
                                        UiState.skipNextPageCheck = true;
                                        Card dragItem = (Card) currentGrid.getAdapter().getItem(dragItemPosition);
                                        CardGridAdapter dragAdapter = (CardGridAdapter) currentGrid.getAdapter();
                                        dragAdapter.setDragEnabled(true);
                                        // The dragged card leaves this page. The pre-increment
                                        // hands the new page index to the callback, and the next
                                        // page's first card moves here at index 7, while the
                                        // dragged card becomes item 0 there.
                                        dragAdapter.removeItem(dragItemPosition);
                                        currentGrid.dragCallback.onItemMove(0, ++UiState.currentPage);
                                        currentGrid = (DragGrid) editMode.grids.get(UiState.currentPage);
                                        CardGridAdapter targetAdapter = (CardGridAdapter) currentGrid.getAdapter();
                                        Card card = (Card) currentGrid.getAdapter().getItem(0);
                                        targetAdapter.setDragEnabled(true);
                                        targetAdapter.removeItem(0);
                                        dragAdapter.addItem(7, card);
                                        targetAdapter.addItem(0, dragItem);
                                        targetAdapter.setDragEnabled(false);
                                        needsReorderFlag = false;
                                        // All positions restart at 0, where the dragged card now
                                        // sits, so reordering on the new page measures from there.
                                        dropItemPosition = 0;
                                        dragItemPosition = 0;
                                        initialPosition = 0;
                                        currentGrid.smoothScrollToPosition(0);
                                    }
                                } else if (dragX <= 40.0F * UiState.density && UiState.currentPage > 0
                                        && ((DragGrid) editMode.grids.get(UiState.currentPage - 1)).getAdapter().getCount() > 1) {
                                    // Mirror of the right move: the previous page's card at index
                                    // 7 comes here at index 0, and the dragged card becomes item 0
                                    // of the previous page.
                                    UiState.skipNextPageCheck = true;
                                    Card dragItem = (Card) currentGrid.getAdapter().getItem(dragItemPosition);
                                    CardGridAdapter dragAdapter = (CardGridAdapter) currentGrid.getAdapter();
                                    dragAdapter.setDragEnabled(true);
                                    dragAdapter.removeItem(dragItemPosition);
                                    currentGrid.dragCallback.onItemMove(0, --UiState.currentPage);
                                    currentGrid = (DragGrid) editMode.grids.get(UiState.currentPage);
                                    CardGridAdapter targetAdapter = (CardGridAdapter) currentGrid.getAdapter();
                                    Card card = (Card) currentGrid.getAdapter().getItem(7);
                                    targetAdapter.setDragEnabled(true);
                                    targetAdapter.removeItem(7);
                                    dragAdapter.addItem(0, card);
                                    targetAdapter.addItem(0, dragItem);
                                    targetAdapter.setDragEnabled(false);
                                    needsReorderFlag = false;
                                    dropItemPosition = 0;
                                    dragItemPosition = 0;
                                    initialPosition = 0;
                                    currentGrid.smoothScrollToPosition(7);
                                }
                            }
                        }

                        // Reordering runs only while needsReorderFlag is false; startDrag and each
                        // page move clear it.
                        if (!needsReorderFlag) {
                            int targetPosition = currentGrid.pointToPosition((int) x, (int) y);
                            // An off-grid pointer (-1) or the card's own slot leaves the previous
                            // drop target in place.
                            if (targetPosition != -1 && targetPosition != dragItemPosition) {
                                dropItemPosition = targetPosition;
                            }
                            // reset drag item position
                            if (dragItemPosition != initialPosition) {
                                dragItemPosition = initialPosition;
                            }
                            int delta = dropItemPosition - dragItemPosition;
                            if (dragItemPosition != initialPosition && dragItemPosition == dropItemPosition) {
                                delta = 0;
                            }

                            // Each step animates the next neighbour one cell back toward the
                            // card's start. With 4 columns and a drag from 2 to 5, slot 3 shifts
                            // by (-1, 0). Slot 4, which is on the next row, shifts by (3, -1) to
                            // the end of row 0, and slot 5 shifts by (-1, 0).
                            if (delta != 0) {
                                int steps = Math.abs(delta);
                                for (int i = 0; i < steps; ++i) {
                                    // offsets (in cells) the neighbouring item is animated by
                                    float fromXD, fromYD;
                                    if (delta > 0) {
                                        pendingIndex = dragItemPosition + 1;

                                        if (dragItemPosition / UiState.columnCount == pendingIndex / UiState.columnCount) {
                                            fromXD = -1;
                                        } else {
                                            fromXD = UiState.columnCount - 1;
                                        }

                                        if (dragItemPosition / UiState.columnCount == pendingIndex / UiState.columnCount) {
                                            fromYD = 0;
                                        } else {
                                            fromYD = -1;
                                        }
                                    } else {
                                        pendingIndex = dragItemPosition - 1;

                                        if (dragItemPosition / UiState.columnCount == pendingIndex / UiState.columnCount) {
                                            fromXD = 1;
                                        } else {
                                            fromXD = -(UiState.columnCount - 1);
                                        }

                                        if (dragItemPosition / UiState.columnCount == pendingIndex / UiState.columnCount) {
                                            fromYD = 0;
                                        } else {
                                            fromYD = 1;
                                        }
                                    }
                                    dragItemPosition = pendingIndex;
                                    // An empty slot still advances the position but gets no
                                    // animation.
                                    if (currentGrid.getAdapter().getItem(dragItemPosition) == null) {
                                        continue;
                                    }

                                    // getChildAt is indexed from the first visible item and gives
                                    // null for off-screen slots, which then get no animation.
                                    ViewGroup whichView = (ViewGroup) currentGrid.getChildAt(
                                            pendingIndex - currentGrid.getFirstVisiblePosition()
                                    );

                                    // RELATIVE_TO_SELF offsets are in multiples of the cell's own
                                    // size, and fill-after keeps the cell at its shifted place
                                    // once the 600 ms end.
                                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, fromXD,
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromYD);
                                    ta.setFillAfter(true);
                                    ta.setDuration(600L);
                                    if (whichView != null) {
                                        whichView.startAnimation(ta);
                                        currentAnimation = ta;
                                    }
                                    // Tags the animation of the final step, the one that lands on
                                    // the drop slot.
                                    if (dragItemPosition == dropItemPosition) {
                                        lastAnimationTag = ta.toString();
                                    }

                                    CardGridAdapter gridAdapter = (CardGridAdapter) currentGrid.getAdapter();
                                    ta.setAnimationListener(new ScrollAnimationListener(this, gridAdapter));
                                }
                            }
                        }
                    }

                    break;
                }
                // Outside a drag, the page follows the finger.
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;

                float itemScrollX = 1.0F;

                // Overscroll past the first or last page is damped to 40%; a -50 px move on page 0
                // scrolls -20.
                if (UiState.currentPage == 0 && deltaX < 0) {
                    itemScrollX = 0.4F;
                } else if (UiState.currentPage == getChildCount() - 1 && deltaX > 0) {
                    itemScrollX = 0.4F;
                }
                deltaX *= itemScrollX;
                scrollBy(deltaX, 0);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_UP:
                if (UiState.dragActive) {
                    removeDragView();
                    finishDrag();
                    break;
                }

                VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second; above 600 in either direction the layout flips
                // one page.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();

                if (velocityX > SNAP_VELOCITY && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    int pageWidth = getWidth();
                    // Otherwise it snaps to the nearest page: at width 1080, scrollX 1600 gives
                    // 2140 / 1080 = page 1, and 1700 gives page 2.
                    scrollToPage((getScrollX() + pageWidth / 2) / pageWidth);
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }

        // Every event is consumed so the layout receives the rest of the gesture.
        return true;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        notifyScrollEnd();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        notifyScrollEnd();
    }

}
