/*
 * Static drawing state: dimension caches that start at -1, five Paints, two Rects, a scratch
 * Canvas whose filter clears dithering and sets bitmap filtering, a three-colour palette and a
 * power-of-two helper.
 */
package com.midenix.browser.local;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

final class DrawUtils {
    private static int cachedH;
    private static int cachedW;
    private static int cachedLeft;
    private static int cachedTop;
    private static final Paint fillPaint;
    private static final Paint strokePaint;
    private static final Paint borderPaint;
    private static final Paint shadowPaint;
    private static final Paint iconPaint;
    private static final Rect srcRect;
    private static final Rect dstRect;
    private static final Canvas scratchCanvas;
    static int[] palette;

    static int paletteIndex;

    static {
        cachedH = -1;
        cachedW = -1;
        cachedLeft = -1;
        cachedTop = -1;
        fillPaint = new Paint();
        strokePaint = new Paint();
        borderPaint = new Paint();
        shadowPaint = new Paint();
        iconPaint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();
        scratchCanvas = new Canvas();
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(
        Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        palette = new int[] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, };
        paletteIndex = 0;
    }

    /**
     * Gives the smallest power of two at least n, for n from 1 to 2^29 − 1, because the search
     * starts at bit 27 of n/2. For example, n=5 gives hibit 2, filled to 3, plus one gives 4; that
     * is not 5, so it is doubled to 8. n=4 returns 4, and n=0 returns 2.
     */
    static int roundUpPow2(int n) {
        int hibit = (n >> 1);
        int i;
        // Find the highest set bit of n / 2
        for (i = 0x08000000; i != 0; i >>= 1) {
            if ((hibit & i) != 0)
                break;
        }
        // Fill every bit below it
        for (; i != 0; i >>= 1) {
            hibit |= i;
        }
        hibit++;
        if (hibit != n)
            hibit <<= 1;
        return hibit;
    }
}
