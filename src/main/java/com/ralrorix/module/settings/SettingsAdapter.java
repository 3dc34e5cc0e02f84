/*
 * Adapts a list of Setting items to the settings list view, one icon-and-label row each. Row views
 * are inflated from the application context and reused through a ViewHolder kept in each view's
 * tag.
 */
package com.ralrorix.module.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Setting> mArrayList = null;

	public SettingsAdapter(ArrayList<Setting> arrayList) {
		mArrayList = arrayList;
		mContext = FansbookApp.getContext();
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the view shows no rows instead of failing.
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Setting getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and SettingsActivity dispatches on the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Setting item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_settings_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mIconImageView = (ImageView) convertView
					.findViewById(R.id.listitem_settings_layout_icon_imageview);
			viewHolder.mSettingsNameText = (TextView) convertView
					.findViewById(R.id.listitem_settings_layout_name_textview);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// run only when a row is first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mIconImageView.setBackgroundResource(item.getResId());
		viewHolder.mSettingsNameText.setText(item.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView mIconImageView;
		TextView mSettingsNameText;
	}
}
