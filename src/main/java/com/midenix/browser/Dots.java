/*
 * A horizontal row of eight page-indicator images, centred both ways with 4 pixels of vertical
 * padding, each showing the unselected drawable.
 */
package com.midenix.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

class Dots extends LinearLayout
{
    private int selectedIndex = -1;


    public Dots(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setPadding(0, 4, 0, 4);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Eight images are added, all sharing one WRAP_CONTENT layout params object.
        for (int i=0; i<8; i++)
        {
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.page_indicator_unselected2);
            addView(image, layoutParams);
        }
    }



}
