package com.midenix.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.midenix.browser.util.BrowserUtil;

import java.util.ArrayList;

/**
 * "Bookmark" in the add popup: the favourite websites (assets/fav_websites.xml) to add as a card.
 */
final class AddFavoriteSiteClickListener implements View.OnClickListener {

    final EditMode editMode;

    AddFavoriteSiteClickListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onClick(View v) {
        if (editMode.choosePopup != null) {
            editMode.choosePopup.dismiss();
        }
        final ArrayList sites = BrowserUtil.getFavoriteCards();
        String[] names = new String[sites.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Card) sites.get(i)).name;
        }
        new AlertDialog.Builder(editMode.context).setItems(names,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Card site = (Card) sites.get(which);
                        Card card = new Card();
                        card.type = site.type;
                        card.name = site.name;
                        card.webUri = site.webUri;
                        card.iconPath = site.iconPath;
                        card.scope = site.scope;
                        editMode.addCard(card);
                    }
                }).show();
    }
}
