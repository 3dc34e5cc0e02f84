/*
 * Binds a list of GridViewItem to grid cells showing an icon, a name and an unread-count badge.
 * Each inflated cell keeps a ViewHolder in its tag, so a recycled cell skips the view lookups. The
 * unread count is set from outside and read on later getView calls. Only the chatting item shows
 * it.
 */
package com.ralrorix.module.main.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<GridViewItem> mArrayList;
	private int mUnreadMessageCount;
	
	public GridViewAdapter(ArrayList<GridViewItem> itemArrayList) {
		mArrayList = itemArrayList;
		mContext = FansbookApp.getContext();
	}

	public void setmUnreadMessageCount(int unreadMessageCount) {
		mUnreadMessageCount = unreadMessageCount;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, and getItem then returns null.
		return mArrayList != null ? mArrayList.size() : 0;
	}

	@Override
	public GridViewItem getItem(int position) {
		return mArrayList != null ? mArrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewItem item = getItem(position);
		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_main_layout, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.griditem_main_layout_icon_imageview);
			viewHolder.name = (TextView)convertView.findViewById(R.id.griditem_main_layout_name_textview);
			viewHolder.unreadMessageCount = (TextView)convertView.findViewById(R.id.griditem_main_layout_unread_message_count_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.icon.setImageResource(item.getImageResId());
		viewHolder.name.setText(item.getItemName());
		// the chatting item shows the unread message badge
		if(MainActivity.CHATTING == item.getItemId()) {
			// A count of 0 hides the badge; any other value, for example 3, shows the text "3".
			if(mUnreadMessageCount == 0)
				viewHolder.unreadMessageCount.setVisibility(View.GONE);
			else {
				viewHolder.unreadMessageCount.setVisibility(View.VISIBLE);
				viewHolder.unreadMessageCount.setText(String.valueOf(mUnreadMessageCount));
			}
		} else {
			// Other items hide the badge explicitly because a recycled cell may still show the
			// chatting item's visible badge.
			viewHolder.unreadMessageCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a cell's child views so they are looked up once per inflated cell.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView unreadMessageCount;
	}
	
}
