/*
 * Adapter for the conversation list: it sorts the given list newest first in place by numeric
 * message ID and keeps that same list object, which the activity later edits through getList
 * before calling notifyDataSetChanged. Each row describes the other party: if the current user
 * sent the message, the receiver's name, avatar and gender are used and the row is right-aligned
 * with the "me" bubble; otherwise the sender's are used, left-aligned. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.ralrorix.module.chatting;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.Collections;

public class MainChattingListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Message> mList;

	public MainChattingListAdapter(ArrayList<Message> list) {
		mContext = FansbookApp.getContext();
		// Sorting changes the caller's list, so after construction mList and the caller's list are
		// the same object, sorted by descending ID.
		Collections.sort(list, new DescComparator());
		mList = list;
	}

	/**
	 * Returns the live backing list; callers that change it must call notifyDataSetChanged
	 * afterwards.
	 */
	public ArrayList<Message> getList(){
		return mList;
	}
	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Message getItem(int position) {
		return null == mList ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs change when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = getItem(position);
		ViewHolder holder = null;
		// A fresh row is inflated and its views looked up only once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_main_chatting_layout, null);
			holder = new ViewHolder();
			holder.mUserNameTextView = (TextView) convertView
					.findViewById(R.id.listitem_main_chatting_layout_username_textview);
			holder.mDetailsTextView = (TextView) convertView
					.findViewById(R.id.listitem_main_chatting_layout_details_textview);
			holder.mCountTextView = (TextView) convertView
					.findViewById(R.id.listitem_main_chatting_layout_count_textview);
			holder.userLayout = (LinearLayout) convertView
					.findViewById(R.id.listitem_main_chatting_layout_user_linearlayout);
			holder.mUserIconImageView = (ImageView) convertView
					.findViewById(R.id.listitem_main_chatting_layout_icon_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String userId = message.getSenderId();
		if (Utility.isCurrentUser(userId)) {
			holder.userLayout.setGravity(Gravity.RIGHT);
			holder.mDetailsTextView
					.setBackgroundResource(R.drawable.ic_chatting_item_me);
			// An empty or null name falls back to showing the user ID.
			if (TextUtils.isEmpty(message.getReceiverName())) {
				holder.mUserNameTextView.setText(message.getReceiverId());
			} else {
				holder.mUserNameTextView.setText(message.getReceiverName());
			}
			String portrait = message.getReceiverAvatar();
			// Without an avatar URL a default portrait is chosen: "m" in any case gives the male
			// icon, and any other value, including null, gives the female icon.
			if (TextUtils.isEmpty(portrait)) {
				if ("m".equalsIgnoreCase(message.getReceiverGender())) {
					holder.mUserIconImageView
							.setImageResource(R.drawable.ic_middle_portrait_male);
				} else {
					holder.mUserIconImageView
							.setImageResource(R.drawable.ic_middle_portrait_female);
				}
			} else {
				// Loads the small image asynchronously into this row's icon view.
				AsyncImageLoader.getInstance().load(portrait,ImageSDCard.SMALL, holder.mUserIconImageView);
			}
		} else {
			if (TextUtils.isEmpty(message.getSenderName())) {
				holder.mUserNameTextView.setText(message.getSenderId());
			} else {
				holder.mUserNameTextView.setText(message.getSenderName());
			}
			holder.userLayout.setGravity(Gravity.LEFT);
			holder.mDetailsTextView
					.setBackgroundResource(R.drawable.ic_chatting_item_other);
			String portrait = message.getSenderAvatar();
			if (TextUtils.isEmpty(portrait)) {
				if ("m".equalsIgnoreCase(message.getSenderGender())) {
					holder.mUserIconImageView
							.setImageResource(R.drawable.ic_middle_portrait_male);
				} else {
					holder.mUserIconImageView
							.setImageResource(R.drawable.ic_middle_portrait_female);
				}
			} else {
				AsyncImageLoader.getInstance().load(portrait,ImageSDCard.SMALL, holder.mUserIconImageView);
			}

		}

		// Types "2" and "3" replace the message text with a fixed sentence naming the other party,
		// or their ID if the name is empty, worded from the current user's side when they sent it;
		// every other type shows the raw text.
		if (message.getType().equals("2")) {
			if (Utility.isCurrentUser(message.getSenderId())) {
				if (TextUtils.isEmpty(message.getReceiverName())) {
					holder.mDetailsTextView.setText("我动了 "
							+ message.getReceiverId() + " 一下");
				} else {
					holder.mDetailsTextView.setText("我动了 "
							+ message.getReceiverName() + " 一下");
				}
			} else {
				if (TextUtils.isEmpty(message.getSenderName())) {
					holder.mDetailsTextView.setText(message.getSenderId()
							+ " 动了你一下");
				} else {
					holder.mDetailsTextView.setText(message.getSenderName()
							+ " 动了你一下");
				}
			}
		} else if (message.getType().equals("3")) {
			if (Utility.isCurrentUser(message.getSenderId())) {
				if (TextUtils.isEmpty(message.getReceiverName())) {
					holder.mDetailsTextView.setText("我送给 "
							+ message.getReceiverId() + " 一件礼物");
				} else {
					holder.mDetailsTextView.setText("我送给 "
							+ message.getReceiverName() + " 一件礼物");
				}
			} else {
				if (TextUtils.isEmpty(message.getSenderName())) {
					holder.mDetailsTextView.setText(message.getSenderId()
							+ " 送给你一件礼物");
				} else {
					holder.mDetailsTextView.setText(message.getSenderName()
							+ " 送给你一件礼物");
				}
			}
		} else {
			holder.mDetailsTextView.setText(message.getText());
		}

		// The unread count is shown as the stored string and hidden only when null or empty, so
		// "0" is still displayed.
		if (!TextUtils.isEmpty(message.getUnreadedCount())) {
			holder.mCountTextView.setVisibility(View.VISIBLE);
			holder.mCountTextView.setText(message.getUnreadedCount());
		} else {
			holder.mCountTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView mUserIconImageView;
		TextView mUserNameTextView;
		TextView mDetailsTextView;
		TextView mCountTextView;
		LinearLayout userLayout;
	}
}
