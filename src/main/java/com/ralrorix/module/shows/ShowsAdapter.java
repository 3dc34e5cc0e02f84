/*
 * Backs a list of show rows. It keeps the list it was given, reports that list's size and items to
 * the ListView, and builds or reuses one row view per position. Each row shows a thumbnail loaded
 * in the background, the title and a formatted creation time. addShows grows the same list in
 * place and calls notifyDataSetChanged nowhere, so the caller must call it before the new rows
 * appear.
 */
package com.ralrorix.module.shows;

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
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class ShowsAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's list and this adapter see the same items.
	 */
	private ArrayList<Shows> mArrayList;
	private Context mContext;

	public ShowsAdapter(ArrayList<Shows> arrayList) {
		mArrayList = arrayList;
		mContext = FansbookApp.getContext();
	}

	/**
	 * Appends to the list handed to the constructor; that list must not be null here.
	 */
	public void addShows(ArrayList<Shows> arrayList) {
		mArrayList.addAll(arrayList);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so the ListView never calls getItem.
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Shows getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added in front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Shows shows = getItem(position);
		ViewHolder holder = null;

		// Inflates and looks up the three children only for a fresh row, then caches them in the
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shows_layout, null);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.listitem_shows_layout_icon_imageview);
			holder.mNameTextView = (TextView) convertView
					.findViewById(R.id.listitem_shows_layout_name_textview);
			holder.mTimeTextView = (TextView) convertView
					.findViewById(R.id.listitem_shows_layout_time_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String photoUrl = shows.getPhotoUrl();
		if (!TextUtils.isEmpty(photoUrl)) {
			// Replaces every "origin" in the URL with "small", e.g. ".../origin/a.jpg" becomes
			// ".../small/a.jpg". With an empty URL nothing is loaded, and a reused row keeps its
			// old icon.
			photoUrl = photoUrl.replace("origin", "small");
			AsyncImageLoader.getInstance().load(photoUrl, ImageSDCard.SMALL,
					holder.mIcon);
		}
		holder.mNameTextView.setText(shows.getTitle());
		holder.mTimeTextView.setText(FormatUtil.parseDateTime(shows
				.getCreateAt()));

		return convertView;
	}

	class ViewHolder {
		ImageView mIcon;
		TextView mNameTextView;
		TextView mTimeTextView;

	}

}
