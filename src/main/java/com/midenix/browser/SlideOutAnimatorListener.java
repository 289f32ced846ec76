/*
 * Animation listener whose end attaches the given container to the tab as its sub-window. The
 * animated view becomes visible when the animation starts. At the end its horizontal offset is
 * reset, and only then is the container handed to the tab. Cancel and repeat events are ignored.
 */
package com.midenix.browser;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

final class SlideOutAnimatorListener
  implements Animator.AnimatorListener
{
  private final View animatedView;
  private final ViewGroup container;
  final Tab tab;
  
  SlideOutAnimatorListener(Tab tab, View view, ViewGroup viewgroup)
  {
    this.tab = tab;
    animatedView = view;
    container = viewgroup;
  }
  
  @Override
  public final void onAnimationCancel(Animator animator) {}
  
  @Override
  public final void onAnimationEnd(Animator animation)
  {
    // Resetting translation to 0 leaves the view at its layout position, whatever offset the slide
    // used.
    ViewHelper.setTranslationX(animatedView, 0.0F);
    animatedView.clearAnimation();
    tab.addSubWindow(container);
  }
  
  @Override
  public final void onAnimationRepeat(Animator animator) {}
  
  @Override
  public final void onAnimationStart(Animator animator)
  {
    // The view becomes visible when the slide starts, not before.
    animatedView.setVisibility(View.VISIBLE);
  }
}
