/*
 * Closes the add-app screen once an item is selected, handing the chosen card's data to the
 * activity's listener before finishing.
 */
package com.midenix.browser;

import android.view.View;
import android.widget.AdapterView;

final class AppSelectListener implements
        AdapterView.OnItemSelectedListener {
    
    final AddNativeAppActivity activity;
    
    AppSelectListener(AddNativeAppActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        
        // position indexes activity.cards directly, so it must be in range; a null entry does
        // nothing and leaves the activity open.
        Card card = (Card) activity.cards.get(position);
        view.setBackgroundColor(0xff0000);
        if (card != null) {
            activity.listener.onCardSelected(card.data);
            activity.finish();
        }
    }
    
    @Override
    public final void onNothingSelected(AdapterView parent) {
        
    }
    
}
