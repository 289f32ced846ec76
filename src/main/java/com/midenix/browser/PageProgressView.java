/*
 * Draws a filled bar whose width is the view width times currentProgress over MAX_PROGRESS.
 * onProgress records the new target, works out a step size and restarts the handler's message
 * chain; rect is recomputed in onLayout and painted in onDraw.
 */
package com.midenix.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page's progress bar: a bar that grows, in steps that ProgressHandler runs, to the progress
 * last given, out of 10000.
 */
public class PageProgressView extends View implements OnProgressListener {
    static final int MAX_PROGRESS = 10000;
    private static final int STEPS = 10;

    int currentProgress;
    int targetProgress;
    int increment;
    final Rect rect = new Rect();
    final ProgressHandler handler = new ProgressHandler(this);
    private final Paint paint = new Paint();

    public PageProgressView(Context context) {
        this(context, null);
    }

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3A8EE6);
    }

    /** Moves the bar to progress (0..10000). */
    @Override
    public void onProgress(int progress) {
        // The previous target becomes the start, so a new call begins from where the last one
        // aimed.
        currentProgress = targetProgress;
        targetProgress = progress;
        // A tenth of the gap, at least 1: from 2000 to 7000 gives 500 per step; a drop from 7000
        // to 1000 gives 1.
        increment = Math.max(1, (targetProgress - currentProgress) / STEPS);
        // Dropping the pending message before sending keeps only one chain of steps running.
        handler.removeMessages(42);
        handler.sendEmptyMessage(42);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        rect.left = 0;
        // Example: a 1080-pixel-wide view at progress 5000 gives a bar 540 pixels wide.
        rect.right = (right - left) * currentProgress / MAX_PROGRESS;
        rect.top = 0;
        rect.bottom = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(rect, paint);
    }
}
