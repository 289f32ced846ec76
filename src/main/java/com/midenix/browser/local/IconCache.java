/*
 * Built per context: keeps the package manager, an IconCreator and an icon map with capacity 50,
 * and draws the system default activity icon once into an ARGB_8888 bitmap.
 */
package com.midenix.browser.local;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class IconCache {
	@SuppressWarnings("unused")
	private final Context context;
	private final PackageManager packageManager;
    private final IconCreator iconCreator;
    @SuppressWarnings("unused")
	private final Bitmap defaultIcon;
    private final HashMap iconMap = new HashMap(50);
    
    public IconCache(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.iconCreator = new IconCreator(context);
        Drawable defaultDrawable = packageManager.getDefaultActivityIcon();
        // Drawables without an intrinsic size report -1, and createBitmap rejects non-positive
        // sizes, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(
        		Math.max(defaultDrawable.getIntrinsicWidth(), 1),
        		Math.max(defaultDrawable.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the icon is drawn at full bitmap size.
        defaultDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        defaultDrawable.draw(canvas);
        this.defaultIcon = bitmap;
    }
}
