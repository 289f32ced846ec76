/*
 * Single callback taking a state code and an integer parameter.
 */
package com.midenix.browser.util;

/**
 * 拖动监听处理接口
 */
public interface OnItemMoveListener {

	public abstract void onItemMove(int state, int param);
	
}
