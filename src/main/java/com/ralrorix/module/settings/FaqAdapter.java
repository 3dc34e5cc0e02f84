/*
 * Adapter that shows a list of Faq objects as numbered titles. It keeps the list it is given,
 * reports a size of zero for a null list, and reuses row views through a ViewHolder stored in each
 * view's tag.
 */
package com.ralrorix.module.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class FaqAdapter extends BaseAdapter
{
	private ArrayList<Faq> mArrayList;
	private Context mContext;

	public FaqAdapter(ArrayList<Faq> arrayList)
	{
		this.mArrayList = arrayList;
		// Rows are inflated with the application context rather than a context passed in.
		this.mContext = FansbookApp.getContext();
	}

	@Override
	public int getCount()
	{
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Faq getItem(int position)
	{
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Faq item = getItem(position);
		ViewHolder viewHolder;
		// A new row is inflated and its two TextViews cached only when no recycled view is
		// offered. Recycled rows get their holder back from the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_faq_layout, null);
			viewHolder.lineNumTextView = (TextView) convertView.findViewById(R.id.listitem_faq_layout_line_num_textview);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.listitem_faq_layout_title_textview);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Numbering is one-based: position 0 shows "1." and position 4 shows "5.".
		viewHolder.lineNumTextView.setText(position + 1 + ".");
		viewHolder.titleTextView.setText(item.getTitle());

		return convertView;
	}

	class ViewHolder
	{
		TextView lineNumTextView;
		TextView titleTextView;
	}
}
