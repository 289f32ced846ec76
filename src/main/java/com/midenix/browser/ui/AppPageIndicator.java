package com.midenix.browser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midenix.browser.R;

import java.util.ArrayList;

/**
 * A row of page dots, one drawable width per entry in dots.
 */
public class AppPageIndicator extends View {
	static final float[] pageAlphas = { 0.0F, 0.266F, 0.574F, 0.7F };
	public int selectedIndex = -1;
	private IndicatorAnimator animator = new IndicatorAnimator(this);
	private int maxDots = 5;
	private int offset = 0;
	private ArrayList<IndicatorAnimator> dots = new ArrayList<IndicatorAnimator>(6);
	Drawable pageDrawable = getContext().getResources().getDrawable(R.drawable.pageid);

	public AppPageIndicator(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.dots.clear();
		for (int i = 0; i < this.maxDots; i++)
			this.dots.add(new IndicatorAnimator(this));
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		paramCanvas.save();
		// All dots share these bounds; the canvas is shifted one drawable width after each dot
		// instead.
		this.pageDrawable.setBounds(0, 0, this.pageDrawable.getIntrinsicWidth(), this.pageDrawable.getIntrinsicHeight());
		for (int i = 0; i < this.dots.size(); i++) {
			IndicatorAnimator localIndicatorAnimator = (IndicatorAnimator) this.dots.get(i);
			// A dot whose draw does not return true is still animating, so another frame is
			// requested.
			if (localIndicatorAnimator.draw(paramCanvas) != true)
				postInvalidate();
			paramCanvas.translate(this.pageDrawable.getIntrinsicWidth(), 0.0F);
		}
		// Undoes the per-dot translates so later drawing starts at the origin again.
		paramCanvas.restore();
	}

	/**
	 * Both specs must be EXACTLY (1073741824), otherwise IllegalStateException is thrown. The
	 * given sizes are only logged. The measured size is drawable width times dot count, by
	 * drawable height; for example 3 dots 12px wide give 36.
	 */
	protected void onMeasure(int paramInt1, int paramInt2) {
		int i = View.MeasureSpec.getSize(paramInt1);

		if (View.MeasureSpec.getMode(paramInt1) != 1073741824) {

			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		int j = View.MeasureSpec.getSize(paramInt2);
		if (View.MeasureSpec.getMode(paramInt2) != 1073741824) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		Log.d("AppPageIndicator", "onMeasure(): width = " + i + ", height = " + j);
		setMeasuredDimension(this.pageDrawable.getIntrinsicWidth() * this.dots.size(), this.pageDrawable.getIntrinsicHeight());
	}
}
