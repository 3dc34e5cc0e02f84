/*
 * Holds one page's image resource id and icon URL; PageViewAdapter uses the resource id as the
 * page background.
 */
package com.ralrorix.module.main.model;

public class PageViewItem {
	
	private int mIconResId;
	
	private String mIconUrl;

	public int getmIconResId() {
		return mIconResId;
	}

	public void setmIconResId(int iconResId) {
		this.mIconResId = iconResId;
	}

	public String getmIconUrl() {
		return mIconUrl;
	}

	public void setmIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}
	
}
