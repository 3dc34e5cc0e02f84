/*
 * Shows a list of ranking names in a ListView, one text row each, reading straight from the
 * caller's list.
 */
package com.ralrorix.module.ranklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * The names of the rankings, one row each.
 */
public class RankListAdapter extends BaseAdapter {

	private ArrayList<String> mArrayList;

	public RankListAdapter(ArrayList<String> arrayList) {
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public String getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back by the list view is reused and gets the new name set, so no text from
		// an earlier row stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(FansbookApp.getContext()).inflate(
					R.layout.listitem_ranklist_layout, null);
		}
		((TextView) convertView.findViewById(R.id.listitem_ranklist_layout_text_textview))
				.setText(getItem(position));
		return convertView;
	}
}
