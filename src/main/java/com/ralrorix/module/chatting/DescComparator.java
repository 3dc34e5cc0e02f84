/*
 * Orders messages by numeric ID, largest first, by negating the ascending result; non-numeric IDs
 * throw NumberFormatException.
 */
package com.ralrorix.module.chatting;

import java.util.Comparator;

/**
 * @comment 排序：消息ID降序
 **/
public class DescComparator implements Comparator<Message> {

	@Override
	public int compare(Message lhs, Message rhs) {
		Long l = Long.parseLong(lhs.getId());
		Long r = Long.parseLong(rhs.getId());
		return -l.compareTo(r);
	}
}
