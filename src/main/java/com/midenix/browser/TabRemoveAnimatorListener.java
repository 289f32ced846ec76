/*
 * Finishes a tab-removal animation. It restores scale and alpha to 1, undoing the animated shrink
 * and fade. It then detaches the tab's main WebView from its wrapper and the tab's container view
 * from the given parent. Finally it notifies the activity and removes the tab's sub-window from
 * the same parent.
 */
package com.midenix.browser;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

final class TabRemoveAnimatorListener
implements Animator.AnimatorListener
{
	private final View animatedView;
	private final ViewGroup container;
	final Tab tab;

	TabRemoveAnimatorListener(Tab tab, View view, ViewGroup viewgroup)
	{
		this.tab = tab;
		animatedView = view;
		container = viewgroup;
	}

	@Override
	public final void onAnimationCancel(Animator animator)
	{}

	@Override
	public final void onAnimationEnd(Animator animation)
	{
		ViewHelper.setScaleX(animatedView, 1.0F);
		ViewHelper.setScaleY(animatedView, 1.0F);
		ViewHelper.setAlpha(animatedView, 1.0F);
		animatedView.clearAnimation();
		tab.webViewWrapper.removeView(tab.mainView);
		container.removeView(tab.containerView);
		tab.activity.onTabViewRemoved();
		tab.removeSubWindow(container);
	}

	@Override
	public final void onAnimationRepeat(Animator animator)
	{}

	@Override
	public final void onAnimationStart(Animator animator)
	{}
}
