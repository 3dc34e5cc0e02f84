/*
 * Backs the news list with an ArrayList of News, rendering each row as its creation time and title
 * in one TextView. addNews appends a later page to the same list, after which the caller calls
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ralrorix.module.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter{
	private ArrayList<News> mArrayList;
	private Context mContext;
	
	
	public NewsAdapter(ArrayList<News> arrayList) {
		this.mArrayList = arrayList;
		mContext = FansbookApp.getContext();
	}
	
	/**
	 * 加载更多时, 新增微博
	 * @param arrayList
	 */
	public void addNews(ArrayList<News> arrayList){
		this.mArrayList.addAll(arrayList);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built from null shows no rows.
		return mArrayList == null? 0 : mArrayList.size();
	}

	@Override
	public News getItem(int position) {
		return mArrayList == null? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News item = getItem(position);
	    ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_news_layout, null);
			viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.listitem_news_layout_title_textview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// substring(11) drops the first 11 characters of the formatted date-time and shows the
		// rest before the title; a formatted string shorter than 11 characters would throw here.
		String time = FormatUtil.parseDateTime(item.getCreatedAt()).substring(11);
		viewHolder.mTitleTextView.setText(time + "  " + item.getTitle());
		return convertView;
	}

	class ViewHolder {
	   TextView mTitleTextView;
	}
	
}
