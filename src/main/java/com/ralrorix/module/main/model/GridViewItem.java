/*
 * Plain holder for a grid cell's id, icon resource and title, read by GridViewAdapter, which
 * compares the id with MainActivity.CHATTING to decide on the badge.
 */
package com.ralrorix.module.main.model;

public class GridViewItem {
	
	private int mItemId;
	private int mIconResId;
	private String mItemTitle;
	
	
	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		this.mItemId = itemId;
	}

	public int getImageResId() {
		return mIconResId;
	}
	
	public void setIconResId(int iconResId) {
		this.mIconResId = iconResId;
	}
	
	public String getItemName() {
		return mItemTitle;
	}
	
	public void setItemTitle(String itemTitle) {
		this.mItemTitle = itemTitle;
	}

}
