/*
 * Binds a caller's list of GiftsCategories to a ListView, one text row per category showing its
 * name.
 */
package com.ralrorix.module.zone.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * The gift categories, one row each with its name.
 */
public class GiftsCategoriesAdapter extends BaseAdapter {

	private ArrayList<GiftsCategories> mArrayList;

	public GiftsCategoriesAdapter(ArrayList<GiftsCategories> arrayList) {
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not reached with a null list.
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public GiftsCategories getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when the list view hands one back; each list element must be non-null,
		// as its getName is called directly.
		if (convertView == null) {
			convertView = LayoutInflater.from(FansbookApp.getContext()).inflate(
					R.layout.listitem_gift_category_layout, null);
		}
		((TextView) convertView.findViewById(R.id.listitem_gift_category_layout_text_textview))
				.setText(getItem(position).getName());
		return convertView;
	}
}
