/*
 * Holds one settings row: an int resource id for its icon and the name shown beside it.
 */
package com.ralrorix.module.settings;

/**
 * One row of the settings list: its icon and its name.
 */
public class Setting {

	private int resId;
	private String name;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
