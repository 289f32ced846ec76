/*
 * Draws the page indicator drawable at a scale that changes with the current page. setCurrentPage
 * looks up a start scale and a target scale in PageIndicator.pageScales. draw then runs a
 * three-state cycle: it records the start time, blends between the two scales over 200 ms, and
 * then holds at the target scale. Page numbers index pageScales, so they must stay within that
 * array.
 */
package com.midenix.browser.ui;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;

/**
 * Specific class for drawing the page indicator with appropriate scale. This
 * has its own class to manage the float scale.
 *
 */
final class PageIndicatorDrawer {
    final PageIndicator indicator;
    /** 1: animation requested, 2: animation running, 3: animation finished */
    private int animState;
    /**
     * This is the scale of the previous page, read when the page changes.
     */
    private float startScale;
    /**
     * This is the scale of the new page, and the point the animation ends at.
     */
    private float targetScale;
    /** animStartTime:动画开始时间 */
    private long animStartTime;
    public int currentPage;
    private int prevPage;
    public PageIndicatorDrawer(PageIndicator indicator) {
        this.indicator = indicator;
        this.currentPage = 1;
        this.prevPage = 1;
        this.animState = 3;
    }
    private void drawPage(Canvas canvas, int pageNo, int numPages, float scaleRate) {
        Log.d("PageIndicator", "drawPageInternal: pageNo = " + pageNo + ", curPageNo: " + numPages + ", scaleRate: " + scaleRate);
        canvas.save();
        // Shifting by half of the space the scaling frees centres the drawable: with a width of 20
        // and a scale of 0.5 it moves by 5, so the 10-wide image sits in the middle.
        float translateX = indicator.indicatorDrawable.getIntrinsicWidth() * (1.0F - scaleRate) / 2.0F;
        float translateY = indicator.indicatorDrawable.getIntrinsicHeight() * (1.0F - scaleRate) / 2.0F;
        //translate：Preconcats the current matrix with the specified translation.
        canvas.translate(translateX, translateY);
        //scale:Preconcats the current matrix with the specified scale.
        canvas.scale(scaleRate, scaleRate);
        indicator.indicatorDrawable.draw(canvas);
        // Restoring the saved state keeps the translate and scale from affecting later drawing on
        // the canvas.
        canvas.restore();
    }

    public final void setCurrentPage(int pageNo) {
        // Setting the same page again changes nothing and does not restart the animation.
        if (pageNo != this.currentPage) {
            this.prevPage = this.currentPage;
            this.currentPage = pageNo;
            this.animState = 1;
            targetScale = PageIndicator.pageScales[currentPage];
            startScale = PageIndicator.pageScales[prevPage];
        }
    }

    public final boolean draw(Canvas canvas, int pageNo, int numPages) {
        Log.d("PageIndicator", "draw: mAnimState = " + this.animState);
        boolean result = false;
        switch(this.animState) {
            case 1:
                // The first draw after a page change only records the start time and moves to
                // state 2. It draws nothing and returns false.
                this.animStartTime = SystemClock.uptimeMillis();
                this.animState = 2;
                break;
            case 2:
                // This is the fraction of the 200 ms animation that has passed. For example, after
                // 100 ms it is 0.5, and going from a scale of 0.5 to 1.0 gives 0.75.
                float timePassed = (float)(SystemClock.uptimeMillis() - this.animStartTime) / 200.0F;
                if (timePassed >= 1.0F) {
                    this.animState = 3;
                }

                // The fraction is capped at 1, so a late frame draws exactly the target scale on
                // the same call that ends the animation.
                drawPage(canvas, pageNo, numPages, Math.min(timePassed, 1.0F) * (this.targetScale - this.startScale) + this.startScale);
                break;
            case 3:
                drawPage(canvas, pageNo, numPages, PageIndicator.pageScales[currentPage]);
                // true is returned only when the indicator has settled at the current page's
                // scale.
                result = true;
                break;
            default:
        }
        return result;
    }
}
