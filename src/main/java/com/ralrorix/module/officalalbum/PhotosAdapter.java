/*
 * Shows a list of Photo images, one ImageView per row, each loaded from the photo's URL with the
 * ImageSDCard.ORIGIN setting. The adapter holds the caller's list, and setArrayList appends a
 * batch to it; callers then refresh with notifyDataSetChanged. Rows are inflated from the
 * application context and reused through ViewHolder tags, so getView only rebinds the image.
 */
package com.ralrorix.module.officalalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.module.zone.model.Photo;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class PhotosAdapter extends BaseAdapter{
	
	private ArrayList<Photo> mArrayList;
	private Context mContext;
	
	public PhotosAdapter(ArrayList<Photo> arrayList) {
		this.mArrayList = arrayList;
		mContext = FansbookApp.getContext();
	}

	public ArrayList<Photo> getArrayList() {
		return mArrayList;
	}

	public void setArrayList(ArrayList<Photo> arrayList) {
		// Adds to the existing items. For example, a list of 10 plus a page of 10 yields 20 rows.
		this.mArrayList.addAll(arrayList);
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Photo getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Photo item = getItem(position);
		ViewHolder viewHolder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_offical_album_detail_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView)convertView.findViewById(R.id.listitem_offical_album_detail_layout_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Every bind, including a reused row, requests the current position's image into that
		// row's view.
		AsyncImageLoader.getInstance().load(item.getUrl(), ImageSDCard.ORIGIN, viewHolder.mImageView);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView mImageView;
	}
}
