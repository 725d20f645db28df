/*
 * Callback for a click on a list button, given the item's index.
 */
package com.jalrovel.hq.stock;

public interface OnListBtnClickListener {
	public abstract void OnListBtnItemClick(int ItemIndex);
}
