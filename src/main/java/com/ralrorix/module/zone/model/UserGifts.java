/*
 * Holds one gift a user received: its id, the URL of its picture and how many times it was
 * received, as an int, with plain setters and getters.
 */
package com.ralrorix.module.zone.model;

/**
 * A gift a user received: the gift, its picture and how many times it came.
 */
public class UserGifts {

	private String id;
	private String giftUrl;
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
