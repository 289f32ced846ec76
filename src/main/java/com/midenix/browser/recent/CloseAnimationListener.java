/*
 * Finishes a row's close animation. When the shrink-and-fade ends, it restores the row's scale and
 * alpha, looks up the tab shown at that row's list position and asks the owning list view to
 * remove it. Only the end callback does any work.
 */
package com.midenix.browser.recent;

import android.util.Log;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.midenix.browser.Tab;

final class CloseAnimationListener implements Animator.AnimatorListener {
    final RecentTabListView owner;
    private final FrameLayout target;

    CloseAnimationListener(RecentTabListView listView, FrameLayout view) {
        owner = listView;
        target = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Restore the view before the tab behind it is removed
        ViewHelper.setScaleX(target, 1.0F);
        ViewHelper.setScaleY(target, 1.0F);
        ViewHelper.setAlpha(target, 1.0F);
        target.clearAnimation();
        // If the row is no longer in the list, its position is invalid and getTabAt yields null,
        // so the error is logged and no tab is closed.
        int position = owner.listView.getPositionForView(target);
        Tab tab = owner.getTabAt(position);
        if (tab == null) {
            Log.e("RecentTabListView", "tab is null");
            return;
        }
        owner.removeTab(tab);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
