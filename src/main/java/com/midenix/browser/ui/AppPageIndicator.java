/*
 * Draws a horizontal row of page dots, each one pageid drawable wide. The constructor fills dots
 * with maxDots IndicatorAnimator instances. onDraw lets each dot draw in its slot, shifts the
 * canvas right by the drawable's width after each one, and requests another redraw whenever a
 * dot's draw returns false. onMeasure sizes the view to fit the dots exactly.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midenix.browser.R;

import java.util.ArrayList;

public class AppPageIndicator extends View {
	static final float[] pageAlphas = { 0.0F, 0.266F, 0.574F, 0.7F };
	public int selectedIndex = -1;
	private IndicatorAnimator animator = new IndicatorAnimator(this);
	private int maxDots = 5;
	private int offset = 0;
	private ArrayList<IndicatorAnimator> dots = new ArrayList<IndicatorAnimator>(6);
	Drawable pageDrawable = getContext().getResources().getDrawable(R.drawable.pageid);

	public AppPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.dots.clear();
		// With maxDots at 5 this creates five dots, so a 20-pixel-wide drawable gives a measured
		// width of 100.
		for (int i = 0; i < this.maxDots; i++)
			this.dots.add(new IndicatorAnimator(this));
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Bounds stay anchored at the origin; the translate after each dot is what moves the next
		// one into place.
		this.pageDrawable.setBounds(0, 0, this.pageDrawable.getIntrinsicWidth(), this.pageDrawable.getIntrinsicHeight());
		for (int i = 0; i < this.dots.size(); i++) {
			IndicatorAnimator dot = this.dots.get(i);
			if (dot.draw(canvas) != true)
				postInvalidate();
			canvas.translate(this.pageDrawable.getIntrinsicWidth(), 0.0F);
		}
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);

		// Both specs must be EXACTLY or measuring throws, yet the given sizes are only logged and
		// the result ignores them.
		if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {

			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		Log.d("AppPageIndicator", "onMeasure(): width = " + width + ", height = " + height);
		setMeasuredDimension(this.pageDrawable.getIntrinsicWidth() * this.dots.size(), this.pageDrawable.getIntrinsicHeight());
	}
}
