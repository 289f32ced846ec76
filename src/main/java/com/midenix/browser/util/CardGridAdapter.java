/*
 * Backs one page of the edit-mode card grid with a card list in which a null entry is drawn as the
 * add placeholder. Drag code reorders the list through moveItem, and the moved and targetPosition
 * fields then hide the cell at the target until drag is enabled or setEditState clears moved. With
 * delete icons on, each card cell gets a DeleteClickListener that animates the cell before
 * AdapterHandler removes the card.
 */
package com.midenix.browser.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Card;
import com.midenix.browser.EditMode;
import com.midenix.browser.R;
import com.midenix.browser.robot.util.RobotUtils;

import java.util.ArrayList;

public final class CardGridAdapter extends BaseAdapter {
	private boolean moved = false;
	private boolean dragEnabled = false;
	private boolean deleteVisible = false;
	private int targetPosition;
	/**
	 * The list is held by reference, not copied, so removeItem, moveItem and addItem change the
	 * caller's list too.
	 */
	private ArrayList cards;
	Context context;
	BrowserActivity activity;
	Handler handler = new AdapterHandler(this);
	EditMode editMode;
	private TextView nameView;
	private ImageView iconBgView;
	private ImageView iconView;
	private ImageView deleteIconView;
	
	public CardGridAdapter(BrowserActivity activity, EditMode editMode, ArrayList cards) {
		this.context = activity;
	    this.activity = activity;
	    this.editMode = editMode;
	    this.cards = cards;
	}

	public final void removeItem(int position) {
		cards.remove(position);
	    notifyDataSetChanged();
	}

	/**
	 * Inserts before removing and shifts the removal index to match. On A,B,C,D, from 1 to 3 gives
	 * A,B,C,D,B, then A,C,D,B; from 3 to 1 gives A,D,B,C,D, then A,D,B,C.
	 */
	public final void moveItem(int from, int to) {
		System.out.println(from + "----------->" + to);
		this.targetPosition = to;
	    Object item = getItem(from);
	    if (from < to) {
	    	cards.add(to + 1, (Card) item);
	        cards.remove(from);
	    } else {
	    	cards.add(to, (Card) item);
	    	cards.remove(from + 1);
	    }
	    this.moved = true;
	    notifyDataSetChanged();
	}

	public final void addItem(int position, Card card) {
	    cards.add(position, card);
	    notifyDataSetChanged();
	}

	public final void setDragEnabled(boolean dragEnabled) {
	    this.dragEnabled = dragEnabled;
	}

	public final void setEditState(boolean deleteVisible, boolean moved) {
	    this.deleteVisible = deleteVisible;
	    this.moved = moved;
	}

	public final void setTargetPosition(int targetPosition) {
	    this.targetPosition = targetPosition;
	}

	public final int getCount() {
	    return cards.size();
	}

	public final Object getItem(int position) {
	    return cards.get(position);
	}

	public final long getItemId(int position) {
	    return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
	    Card card = (Card) cards.get(position);
	    // A fresh layout is inflated on every call and convertView is never reused, so a card's
	    // itemView points at the latest cell built for it.
	    convertView = LayoutInflater.from(this.context).inflate(R.layout.editmode_item, null);
	    if (card != null)
	    	card.itemView = convertView;
	    this.nameView = ((TextView) convertView.findViewById(R.id.txt_userAge));
	    this.iconBgView = ((ImageView) convertView.findViewById(R.id.item_icon_bg));
	    this.iconView = ((ImageView) convertView.findViewById(R.id.item_icon));
	    this.deleteIconView = ((ImageView)convertView.findViewById(R.id.del_item_icon));
	    // The delete listener captures this position, which AdapterHandler later uses as an index
	    // into the page's card list.
	    if ((this.deleteVisible) && (card != null)) {
	    	this.deleteIconView.setVisibility(View.VISIBLE);
	    	this.deleteIconView.setEnabled(true);
	    	this.deleteIconView.setClickable(true);
	    	this.deleteIconView.setOnClickListener(new DeleteClickListener(this, card, position));
	    } else {
	    	this.deleteIconView.setVisibility(View.GONE);
	    }
	    // A null entry is the add slot: it gets no name, no icon and the add drawable as
	    // background.
	    if (card == null) {
	        this.nameView.setText("");
	        this.iconView.setVisibility(View.GONE);
	        this.iconBgView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.home_applist_add));
	        this.iconBgView.setVisibility(View.VISIBLE);
	    } else {
	        this.nameView.setText(card.name);
	    }
	    RobotUtils.loadCardIcon(this.context, card, this.iconView);
	    convertView.setTag(this.nameView);
	    // INVISIBLE keeps the cell's space in the grid while it is hidden.
	    if ((this.moved) && (position == this.targetPosition) && (!this.dragEnabled))
	        convertView.setVisibility(View.INVISIBLE);
	    return convertView;
	}
	
}
