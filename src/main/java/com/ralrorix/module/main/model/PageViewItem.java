package com.ralrorix.module.main.model;

public class PageViewItem {
	
	private int mIconResId;
	
	private String mIconUrl;

	public int getmIconResId() {
		return mIconResId;
	}

	public void setmIconResId(int mIconResId) {
		this.mIconResId = mIconResId;
	}

	public String getmIconUrl() {
		return mIconUrl;
	}

	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	
}
