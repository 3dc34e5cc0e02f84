/*
 * Adapts a caller-owned list of Sina Comment objects to a ListView: getCount and getItem read the
 * list, and getView fills one reused row layout with the author's screen name, the formatted
 * creation time and the text. removeItemAtPosition edits that same list, which the caller also
 * holds.
 */
package com.ralrorix.module.officialweibo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.framework.sinamodel.Comment;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * The comments on a Sina Weibo status: who wrote each, when, and what.
 */
public class SinaWeiboCommentAdapter extends BaseAdapter {

	private ArrayList<Comment> mArrayList;

	public SinaWeiboCommentAdapter(ArrayList<Comment> arrayList) {
		mArrayList = arrayList;
	}

	/**
	 * Does not notify observers, so the list view shows the change only after
	 * notifyDataSetChanged; later positions, and so their ids, shift down by one.
	 */
	public void removeItemAtPosition(int position) {
		mArrayList.remove(position);
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Comment getItem(int position) {
		return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(FansbookApp.getContext()).inflate(
					R.layout.listitem_sina_weibo_comment_layout, null);
		}
		// getUser() must be non-null here, as the name is read from it without a check.
		Comment comment = getItem(position);
		((TextView) convertView.findViewById(R.id.listitem_sina_weibo_comment_layout_name_textview))
				.setText(comment.getUser().getScreenName());
		((TextView) convertView.findViewById(R.id.listitem_sina_weibo_comment_layout_time_textview))
				.setText(FormatUtil.parseStatusTime(comment.getCreatedAt()));
		((TextView) convertView.findViewById(R.id.listitem_sina_weibo_comment_layout_content_textview))
				.setText(comment.getText());
		return convertView;
	}
}
