/*
 * Turns one show into a fixed list of four label/value rows: time, place, content and view count.
 * The rows are built once in the constructor as UserInfo pairs and drawn with a recycled two-text
 * row layout.
 */
package com.ralrorix.module.shows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.module.zone.model.UserInfo;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class ShowsDetailAdapter extends BaseAdapter {

	private ArrayList<UserInfo> mArrayList = new ArrayList<UserInfo>();
	private Context mContext;

	/**
	 * The order of the add calls sets the row order. The labels come from string resources and the
	 * values from the show.
	 */
	public ShowsDetailAdapter(Shows shows) {
		mContext = FansbookApp.getContext();

		UserInfo item = new UserInfo();
		item.setLabel(mContext.getString(R.string.shows_time));
		// The time row shows the creation time, not the application end time that the detail
		// screen puts in its header.
		item.setText(FormatUtil.parseDateTime(shows.getCreateAt()));
		mArrayList.add(item);

		item = new UserInfo();
		item.setLabel(mContext.getString(R.string.shows_place));
		// The place row's value is whatever getAppId returns.
		item.setText(shows.getAppId());
		mArrayList.add(item);

		item = new UserInfo();
		item.setLabel(mContext.getString(R.string.shows_content));
		item.setText(shows.getText());
		mArrayList.add(item);

		item = new UserInfo();
		item.setLabel(mContext.getString(R.string.shows_count));
		item.setText(shows.getViewsCount());
		mArrayList.add(item);
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final UserInfo item = getItem(position);
		ViewHolder holder = null;

		// Inflates only when there is no view to reuse, and caches the two text views in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shows_detail_layout, null);
			holder.label = (TextView) convertView
					.findViewById(R.id.listitem_shows_detail_layout_label_textview);
			holder.text = (TextView) convertView
					.findViewById(R.id.listitem_shows_detail_layout_text_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(item.getLabel());
		holder.text.setText(item.getText());

		return convertView;
	}

	class ViewHolder {
		TextView label;
		TextView text;
	}

}
