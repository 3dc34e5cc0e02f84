/*
 * Turns a list of CountUser into ranking rows showing an avatar, name, 1-based rank, online marker
 * and count. Rows are recycled: a ViewHolder created on first inflation is stored as the view's
 * tag and reused afterwards. A null list counts as empty.
 */
package com.ralrorix.module.ranklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * CountUserAdapter用于显示排行榜单元格信息，带头像，昵称和积分或礼物信息
 * 
 */
public class CountUserAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference; the adapter makes no copy.
	 */
	private ArrayList<CountUser> mArrayList;
	private Context mContext;

	public CountUserAdapter(ArrayList<CountUser> arrayList) {
		mArrayList = arrayList;
		// Inflation uses the application context from FansbookApp, not an activity.
		mContext = FansbookApp.getContext();
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public CountUser getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountUser item = getItem(position);
		ViewHolder viewHolder;
		// A new row is inflated and its children are looked up once; a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ranklist_item_layout, null);

			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.listitem_ranklist_item_layout_item_icon_imageview);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.listitem_ranklist_item_layout_item_name_textview);
			viewHolder.mOnlineStatusTextView = (TextView) convertView
					.findViewById(R.id.listitem_ranklist_item_layout_item_online_status_imageview);
			viewHolder.mStatusTextView = (TextView) convertView.findViewById(R.id.listitem_ranklist_item_layout_item_status_textview);
			viewHolder.mTimeDistanceTextView = (TextView) convertView
					.findViewById(R.id.listitem_ranklist_item_layout_item_time_distance_textview);
			viewHolder.mPositionTextView = (TextView) convertView.findViewById(R.id.listitem_ranklist_item_layout_item_position_textview);
			viewHolder.mCountTextView = (TextView) convertView.findViewById(R.id.listitem_ranklist_item_layout_item_count_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mCountTextView.setText(item.getCount());

		User user = item.getUser();
		String url = user.getAvatar();
		// The "origin" URL is rewritten to its small form, for example ".../origin/a.jpg" becomes
		// ".../small/a.jpg". replace changes every occurrence.
		if (!TextUtils.isEmpty(url)) {
			url = url.replace("origin", "small");
			AsyncImageLoader.getInstance().load(url, ImageSDCard.SMALL, viewHolder.mIcon);
		} else {
			// With no avatar, gender "m" gets the male placeholder; any other value, including
			// null, gets the female one.
			if ("m".equals(user.getGender())) {
				viewHolder.mIcon.setImageResource(R.drawable.ic_middle_portrait_male);
			} else {
				viewHolder.mIcon.setImageResource(R.drawable.ic_middle_portrait_female);
			}
		}

		viewHolder.mName.setText(user.getName());

		// The rank comes from the row position, so position 0 shows "1" and the list order must
		// already be the ranking order.
		viewHolder.mPositionTextView.setText("" + (position + 1));

		// Online state is shown by switching the background drawable of a TextView, not by setting
		// an image.
		if (user.isOnline()) {
			viewHolder.mOnlineStatusTextView.setBackgroundResource(R.drawable.ic_online);
		} else {
			viewHolder.mOnlineStatusTextView.setBackgroundResource(R.drawable.ic_offline);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows avoid repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView mIcon;
		TextView mName;
		TextView mOnlineStatusTextView;
		TextView mStatusTextView;
		TextView mTimeDistanceTextView;
		TextView mPositionTextView;
		TextView mCountTextView;
	}
}
