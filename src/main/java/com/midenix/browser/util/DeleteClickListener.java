/*
 * Handles a tap on a card's delete icon by playing the scale_in animation on the card's current
 * cell. A DeleteAnimationListener then posts the removal to the adapter's handler once the
 * animation ends.
 */
package com.midenix.browser.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.midenix.browser.Card;
import com.midenix.browser.R;

final class DeleteClickListener implements View.OnClickListener {

    private final int position;
    private final Card card;
    final CardGridAdapter adapter;

    DeleteClickListener(CardGridAdapter adapter, Card card, int position) 
    {
        this.adapter = adapter;
        this.card = card;
        this.position = position;
    }

    public final void onClick(View view) {
    	Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.scale_in);
        animation.setAnimationListener(new DeleteAnimationListener(this, position));
        card.itemView.startAnimation(animation);
    }
}
