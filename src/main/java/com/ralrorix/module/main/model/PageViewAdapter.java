/*
 * Shows each PageViewItem as a full-size ImageView whose background is the item's resource id. The
 * layout params are Gallery.LayoutParams, so the views are meant for a Gallery parent. A new view
 * stores a ViewHolder in its tag, and later calls reuse it.
 */
package com.ralrorix.module.main.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class PageViewAdapter extends BaseAdapter {

	private ArrayList<PageViewItem> mPagedViewArrayList;
	private Context mContext;

	public PageViewAdapter(ArrayList<PageViewItem> pagedViewItemArrayList) {
		mPagedViewArrayList = pagedViewItemArrayList;
		mContext = FansbookApp.getContext();
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, and getItem then returns null.
		return mPagedViewArrayList != null ? mPagedViewArrayList.size() : 0;
	}

	@Override
	public PageViewItem getItem(int position) {
		return mPagedViewArrayList != null ? mPagedViewArrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageViewItem item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			ImageView imageView = new ImageView(mContext);
			// This default background is always replaced a few lines later by the item's own
			// resource.
			imageView.setBackgroundResource(R.drawable.ic_first_page_bkg);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			viewHolder = new ViewHolder();
			viewHolder.image = imageView;
			convertView = imageView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled views, so a reused view never keeps another page's image.
		viewHolder.image.setBackgroundResource(item.getmIconResId());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}

}
