/*
 * Binds Comments to rows of the photo comment list. The adapter wraps a caller-supplied list and
 * mutates it in place: setArrayList appends a batch, addArrayList inserts one item at the top, and
 * removeItemAtPosition deletes one. The owner calls notifyDataSetChanged after each change.
 * getView reuses rows through a ViewHolder tag and fills the avatar, name, time and text.
 */
package com.ralrorix.module.officalalbum;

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
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class PhotoCommentAdapter extends BaseAdapter{
	
	private ArrayList<Comments> mArrayList;
	private Context mContext;
	
	public PhotoCommentAdapter(ArrayList<Comments> arrayList) {
		this.mArrayList = arrayList;
		// Rows are inflated with the application context taken from FansbookApp, not with a
		// hosting activity.
		mContext = FansbookApp.getContext();
	}
	
	public void removeItemAtPosition(int position){
		mArrayList.remove(position);
	}

	public ArrayList<Comments> getArrayList() {
		return mArrayList;
	}

	public void setArrayList(ArrayList<Comments> arrayList) {
		// Appends instead of replacing. For example, a list of 3 plus a batch of 5 gives 8 rows.
		this.mArrayList.addAll(arrayList);
	}
	
	public void addArrayList(Comments item){
		// Inserting at index 0 puts the newest comment first and shifts every other row down by
		// one.
		mArrayList.add(0, item);
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Comments getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comments item = getItem(position);
		ViewHolder viewHolder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_photo_comment_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mPhotoImageView = (ImageView)convertView.findViewById(R.id.listitem_photo_comment_layout_photo_imageview);
			viewHolder.mUsernameTextView = (TextView)convertView.findViewById(R.id.listitem_photo_comment_layout_username_textview);
			viewHolder.mTimeTextView = (TextView)convertView.findViewById(R.id.listitem_photo_comment_layout_time_textview);
			viewHolder.mCommentContentTextView = (TextView)convertView.findViewById(R.id.listitem_photo_comment_layout_comment_content_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		User user = item.getUser();
		String url = user.getAvatar();
		if(!TextUtils.isEmpty(url)){
			// Every "origin" in the avatar URL is swapped for "small" before loading with the
			// ImageSDCard.SMALL setting.
			url = url.replace("origin", "small");
			AsyncImageLoader.getInstance().load(url, ImageSDCard.SMALL, viewHolder.mPhotoImageView);
		} else {
			// Without an avatar URL, a placeholder is picked by gender. Only "m" gets the male
			// image; any other or missing value gets the female one.
			if("m".equals(user.getGender()))
				viewHolder.mPhotoImageView.setImageResource(R.drawable.ic_middle_portrait_male);
			else 
				viewHolder.mPhotoImageView.setImageResource(R.drawable.ic_middle_portrait_female);
		}
		
		// Falls back to the user id when the name is empty, so every row shows some title.
		if(TextUtils.isEmpty(user.getName()))
			viewHolder.mUsernameTextView.setText(FormatUtil.parseTitle(user.getId()));
		else
			viewHolder.mUsernameTextView.setText(FormatUtil.parseTitle(user.getName()));

		viewHolder.mTimeTextView.setText(FormatUtil.parseStatusTime(item.getCreatedAt()));
		viewHolder.mCommentContentTextView.setText(item.getText());
		return convertView;
	}
	
	class ViewHolder {
		ImageView mPhotoImageView;
		TextView mUsernameTextView;
		TextView mTimeTextView;
		TextView mCommentContentTextView;
	}
}
