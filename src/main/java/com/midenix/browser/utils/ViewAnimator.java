/*
 * Runs fade, slide and scale animations on views and reports their progress through one static
 * AnimationCallback. Each method builds an animation or an AnimationSet, attaches one of the
 * package's listeners and starts it. The listener sets visibility and reads the callback only when
 * the event fires, so setting or clearing the callback mid-animation affects the events still to
 * come. Every animation method does nothing for a null view.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.midenix.browser.Logger;

public final class ViewAnimator {
	
	/**
	 * Shared by every listener in this package. It is set and cleared only through the static
	 * methods below.
	 */
	static AnimationCallback callback;
	
	/**
	 * Fades from opaque to transparent while moving 200 pixels down over 500 ms. Both callback
	 * hooks fire.
	 */
	public static void fadeOutSlideDown(View v){
		Logger.logCaller("v: " + v+", orientation: " + 0);
		if(v != null) {
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(500);

			Animation slideDown = new TranslateAnimation(0, 0, 0,
					200);
			slideDown.setDuration(500);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(fadeOut);
			set.addAnimation(slideDown);
			set.setAnimationListener(new ShowHideCallbackListener(v));
			v.startAnimation(set);
		}
	}
	
	/**
	 * Works like fadeOutSlideDown but with a distance the caller chooses. Only the end hook fires.
	 */
	public static void fadeOutSlideBy(View v, float endY){
		if(v != null) {
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(500);

			// endY is the vertical end offset; both horizontal offsets stay 0.
			Animation slideDown = new TranslateAnimation(0, 0, 0,
					endY);
			slideDown.setDuration(500);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(fadeOut);
			set.addAnimation(slideDown);
			set.setAnimationListener(new HideOnEndListener(v));
			v.startAnimation(set);
		}
	}

	/**
	 * The fade and the scale run together for 300 ms, pivoting on the view's center. Only the end
	 * hook fires.
	 */
	public static void scaleAndFade(View v, float fromX, float endX, float fromY, float endY, 
			float startAlpha, float endAlpha){
		
		if(v != null) {
			
			Animation fade = new AlphaAnimation(startAlpha, endAlpha);
			fade.setDuration(300);
			scale(v, fromX, endX, fromY, endY, fade);
		}
	}
	
	public static void fadeInSlideFrom(View v, int orientation) {
		Logger.logCaller("v: " + v+", orientation: " + orientation);
		if(v != null) {
			// start offsets of the slide for each orientation
			float x = 200.0f, y = -200.0f;
			switch (orientation) {
			case 0:
				x = 0;
				break;
			case 1:
				x = -200.0f;
				y = 0;
				break;
			case 2:
				y = 0;
				break;
			case 3:
				y = 200.0f;
				x = 0;
				break;
			default:
				y = 0;
				x = 0;
				break;
			}

			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			Animation slide = new TranslateAnimation(x, 0,
					y, 0);
			slide.setDuration(500);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(fadeIn);
			set.addAnimation(slide);
			// VisibilityListener never touches the callback, so no hooks fire for this method.
			set.setAnimationListener(new VisibilityListener(v));
			v.startAnimation(set);
		}
	}
	
	public static void setCallback(AnimationCallback callback) {
		ViewAnimator.callback = callback;
	}
	
	public static boolean hasCallback() {
		return null != callback;
	}
	
	public static void clearCallback() {
		callback = null;
	}
	
	/**
	 * The zero translation leaves only the fade. The view is hidden at start and shown at end, and
	 * both hooks fire.
	 */
	public static void fadeIn(View v) {
		if(v != null) {
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			Animation slide = new TranslateAnimation(0, 0,
					0, 0);
			slide.setDuration(500);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(fadeIn);
			set.addAnimation(slide);
			set.setAnimationListener(new HideShowCallbackListener(v));
			v.startAnimation(set);
		}
	}
	
	/**
	 * Grows from nothing to full size. The pivot is the bottom-right corner because
	 * RELATIVE_TO_SELF 1.0 is the view's far edge.
	 */
	public static void zoomIn(View v) {
		
		if(v != null) {
			Animation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			scale.setDuration(500);
			
			scale.setAnimationListener(new ScaleInShowListener(v));
			v.startAnimation(scale);
			
		}
		
	}
	
	public static void zoomOut(View v) {
		
		if(v != null) {
			
			Animation scale = new ScaleAnimation(1.0f, 0.0f,
					1.0f, 0.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f);
			
			scale.setDuration(500);
			
			scale.setAnimationListener(new ScaleOutHideListener(v));
			v.startAnimation(scale);
			
		}
		
	}
	
	private static void scale(View v, float fromX, float endX,
			float fromY, float endY, Animation fade) {
		scale(v, fromX, endX, fromY, endY, fade, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	private static void scale(View v, float fromX, float endX,
			float fromY, float endY, Animation fade, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue) {
		Animation scale = new ScaleAnimation(fromX, endX,
				fromY, endY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		scale.setDuration(300);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(fade);
		set.addAnimation(scale);
		set.setAnimationListener(new AlphaScaleShowListener(v));
		v.startAnimation(set);
	}
	
	/**
	 * Mode 4 shrinks the view to nothing and every other mode grows it. Alpha stays at 1 in both
	 * cases, so the fade changes nothing.
	 */
	public static void scaleByMode(View v, int mode) {
		if(mode == 4) {
			scaleAndFade(v, 1.0f, 0.0f, 1.0f, 0.0f, 
					1.0f, 1.0f);
		} else {
			scaleAndFade(v, 0.0f, 1.0f, 0.0f, 1.0f,
					1.0f, 1.0f);
		}
	}
	
}
