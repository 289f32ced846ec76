package com.midenix.browser.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.midenix.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick controls over the page: a handle in the lower right corner that shows or hides the
 * buttons, which stand on a quarter circle around it in the order they were added.
 */
public class PieMenu extends FrameLayout implements View.OnClickListener {

    private final List<PieMenuItem> items = new ArrayList<PieMenuItem>();
    private View handle;
    private boolean shown;

    public PieMenu(Context context) {
        super(context);
    }

    /** Adds the handle. */
    public void init() {
        int size = getResources().getDimensionPixelSize(R.dimen.qc_item_size);
        handle = new View(getContext());
        handle.setBackgroundResource(R.drawable.arcs);
        handle.setOnClickListener(this);
        addView(handle, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void addItem(PieMenuItem item) {
        items.add(item);
        View view = item.getView();
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        addView(view, new LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height,
                Gravity.BOTTOM | Gravity.RIGHT));
        // 3.5 item sizes out, neighbours 22.5 degrees apart (five items) stand a size apart
        int radius = 7 * getResources().getDimensionPixelSize(R.dimen.qc_item_size) / 2;
        for (int i = 0; i < items.size(); i++) {
            double angle = items.size() == 1 ? Math.PI / 4 : Math.PI / 2 * i / (items.size() - 1);
            LayoutParams lp = (LayoutParams) items.get(i).getView().getLayoutParams();
            lp.rightMargin = (int) (radius * Math.cos(angle));
            lp.bottomMargin = (int) (radius * Math.sin(angle));
        }
        requestLayout();
    }

    public void show() {
        setShown(true);
    }

    public void hide() {
        setShown(false);
    }

    private void setShown(boolean show) {
        shown = show;
        for (PieMenuItem item : items) {
            item.getView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The handle: shows the buttons, or hides them when they show. */
    @Override
    public void onClick(View v) {
        setShown(!shown);
    }
}
