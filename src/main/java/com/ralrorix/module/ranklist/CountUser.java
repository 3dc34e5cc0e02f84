/*
 * Holds a ranked user and the count used to rank them; the count stays a string, set and read as
 * given.
 */
package com.ralrorix.module.ranklist;

import com.ralrorix.module.fans.User;

/**
 * A user in a ranking with the count the ranking is by.
 */
public class CountUser {

	private String count;
	private User user;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
