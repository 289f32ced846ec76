package com.midenix.browser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.midenix.browser.R;
import com.midenix.browser.util.ScrollLayout;

import java.util.ArrayList;

/**
 * The home page's row of page dots: one dot for each page of the bound ScrollLayout, the dot of
 * the page shown drawn full size. Each dot's scale is animated by its PageIndicatorDrawer.
 */
public class PageIndicator extends View implements Expandable {

    /** A dot's scale by its drawer's page value: 0 another page, 1 the page shown. */
    static final float[] pageScales = { 0.6F, 1.0F };

    Drawable indicatorDrawable;
    private final ArrayList<PageIndicatorDrawer> drawers = new ArrayList<PageIndicatorDrawer>();
    private ScrollLayout scrollLayout;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpotDrawable(R.drawable.indicator_spot);
    }

    public final void bindScrollLayout(ScrollLayout layout) {
        scrollLayout = layout;
        layout.addScrollListener(this);
    }

    public final void setSpotDrawable(int resId) {
        indicatorDrawable = getResources().getDrawable(resId);
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(),
                indicatorDrawable.getIntrinsicHeight());
        invalidate();
    }

    /** Follows the layout's page count and its current page. */
    private void update() {
        if (scrollLayout == null) {
            return;
        }
        int count = scrollLayout.getChildCount();
        while (drawers.size() < count) {
            drawers.add(new PageIndicatorDrawer(this));
        }
        while (drawers.size() > count) {
            drawers.remove(drawers.size() - 1);
        }
        int current = scrollLayout.getCurrentPage();
        for (int i = 0; i < count; i++) {
            drawers.get(i).setCurrentPage(i == current ? 1 : 0);
        }
        invalidate();
    }

    @Override
    public void expand() {
        update();
    }

    @Override
    public void collapse() {
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = drawers.size();
        int width = indicatorDrawable.getIntrinsicWidth();
        canvas.save();
        canvas.translate((getWidth() - width * count) / 2.0F,
                (getHeight() - indicatorDrawable.getIntrinsicHeight()) / 2.0F);
        for (int i = 0; i < count; i++) {
            if (!drawers.get(i).draw(canvas, i, count)) {
                postInvalidate();
            }
            canvas.translate(width, 0.0F);
        }
        canvas.restore();
    }
}
