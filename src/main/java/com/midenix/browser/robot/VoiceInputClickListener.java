package com.midenix.browser.robot;

import android.view.View;

import com.midenix.browser.utils.ViewAnimator;

final class VoiceInputClickListener implements View.OnClickListener{
    VoiceInputClickListener(RobotManager robotManager){
    	panel = robotManager;
    }
	RobotManager panel;
	/**
	 * A visible music editor is zoomed out and replaced by the animated small view before the voice
	 * stops, pending work clears and recognition reopens.
	 */
	public final void onClick(View view) {
		if (this.panel.musicEditLayout.getVisibility() == View.VISIBLE) {
			ViewAnimator.zoomOut(this.panel.musicEditLayout);
			this.panel.musicSmallView.setVisibility(View.VISIBLE);
			this.panel.musicSmallView.startAnimation(this.panel.musicAnimation);
		}
		this.panel.voice.stop();
		this.panel.clearPending();
		if (this.panel.recognizerDialog != null) {
			this.panel.recognizerDialog.show();
		}
	}
}
