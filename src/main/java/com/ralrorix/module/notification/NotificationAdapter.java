/*
 * Feeds a list of Notification objects to a ListView, one row per item, with a type icon, the text
 * and the formatted send time. It keeps the list it is given by reference, so NotificationActivity
 * removes or clears items through getNotifications and then calls notifyDataSetChanged to redraw.
 */
package com.ralrorix.module.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * A adapter for NotificationActivity to manage notifications data.
 */
public class NotificationAdapter extends BaseAdapter {
	private ArrayList<Notification> mNotifications;
	private Context mContext;
	
	public NotificationAdapter(ArrayList<Notification> notifications) {
		mNotifications = notifications;
		mContext = FansbookApp.getContext();
	}
	
	public ArrayList<Notification> getNotifications() {
		return mNotifications;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mNotifications == null ? 0 : mNotifications.size();
	}

	@Override
	public Notification getItem(int position) {
		return mNotifications == null ? null : mNotifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers here look items up by position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Notification notification = getItem(position);
		ViewHolder viewHolder;
		
		// Rows are inflated once and then recycled; the ViewHolder kept in the tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_notification_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.listitem_notification_layout_icon_imageview);
			viewHolder.mStatusTextView = (TextView) convertView.findViewById(R.id.listitem_notification_layout_text_textview);
			viewHolder.mTimeTextView = (TextView) convertView.findViewById(R.id.listitem_notification_layout_time_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The type string must parse as an integer. Types 5 and 6 share the comment icon.
		int type = Integer.parseInt(notification.getType());
		
		switch (type) {
		case NotificationActivity.GOLD_COIN_NOTIFY:
			viewHolder.mIcon.setBackgroundResource(R.drawable.ic_gold_coin_notify);
			break;
		case NotificationActivity.FOLLOWED_NOTIFY:
			viewHolder.mIcon.setBackgroundResource(R.drawable.ic_followed_notify);
			break;
		case NotificationActivity.STATUS_NOTIFY:
			viewHolder.mIcon.setBackgroundResource(R.drawable.ic_comment_notify);
			break;
		case NotificationActivity.COMMENT_NOTIFY:
			viewHolder.mIcon.setBackgroundResource(R.drawable.ic_comment_notify);
			break;
		}

		viewHolder.mStatusTextView.setText(notification.getText());
		// sendedAt is passed to FormatUtil exactly as it was read from the JSON.
		viewHolder.mTimeTextView.setText(FormatUtil.parseDateTime(notification.getSendedAt()));

		return convertView;
	}

	class ViewHolder {
		ImageView mIcon;
		TextView mStatusTextView;
		TextView mTimeTextView;
	}

}
