/*
 * Holds one labelled detail row: an int resource id for the icon, the label and the text beside
 * it, each set and read as given.
 */
package com.ralrorix.module.zone.model;

/**
 * One row of a detail list: an icon, a label and its text.
 */
public class UserInfo {

	private int resId;
	private String label;
	private String text;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
