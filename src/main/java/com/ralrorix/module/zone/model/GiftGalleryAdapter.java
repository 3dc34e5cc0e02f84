/*
 * Feeds Gift objects to an adapter-backed widget, each shown as its image and its cost, using the
 * same item layout as GiftAdapter. Rows are recycled through a ViewHolder kept in the view tag,
 * and images load asynchronously.
 */
package com.ralrorix.module.zone.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class GiftGalleryAdapter extends BaseAdapter {

    private ArrayList<Gift> mArrayList;
    private Context mContext;

    public GiftGalleryAdapter(ArrayList<Gift> arrayList) {
        mArrayList = arrayList;
        mContext = FansbookApp.getContext();
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public Gift getItem(int position) {
        // Returns null only when the list is null, and then getCount is 0, so no row asks for an
        // item.
        return mArrayList != null ? mArrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Gift gift = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.galleryitem_zone_layout_user_gift_style, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.galleryitem_zone_layout_user_gift_style_icon_imageview);
            // The layout's count text view is reused here to show the cost.
            holder.mCostTextView = (TextView) convertView
                    .findViewById(R.id.galleryitem_zone_layout_user_gift_style_count_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every "origin" in the image URL is replaced by "small" before loading at the SMALL size.
        AsyncImageLoader.getInstance().load(gift.getImageUrl().replace("origin", "small"), ImageSDCard.SMALL,
                holder.mImageView);
        // Cost is the raw JSON string with "$" appended, so cost "20" shows as "20$"; no number
        // formatting is done.
        holder.mCostTextView.setText(gift.getCost() +"$");
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mCostTextView;
    }

}
