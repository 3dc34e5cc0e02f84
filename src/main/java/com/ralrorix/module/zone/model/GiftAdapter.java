/*
 * Feeds UserGifts entries to an adapter-backed widget, drawing each as a gift image with the
 * number of times it was received. getView recycles rows through a ViewHolder stored as the view
 * tag, and images load asynchronously into the holder's ImageView.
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

public class GiftAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as given, not copied; a null list makes the adapter report no
     * rows.
     */
    private ArrayList<UserGifts> mArrayList;
    private Context mContext;

    public GiftAdapter(ArrayList<UserGifts> arrayList) {
        mArrayList = arrayList;
        mContext = FansbookApp.getContext();
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public UserGifts getItem(int position) {
        return mArrayList != null ? mArrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserGifts gift = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.galleryitem_zone_layout_user_gift_style, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.galleryitem_zone_layout_user_gift_style_icon_imageview);
            holder.mCountTextView = (TextView) convertView
                    .findViewById(R.id.galleryitem_zone_layout_user_gift_style_count_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every "origin" in the URL becomes "small", so .../origin/g.png is requested as
        // .../small/g.png, loaded at the ImageSDCard.SMALL size.
        AsyncImageLoader.getInstance().load(gift.getGiftUrl().replace("origin", "small"), ImageSDCard.SMALL,
                holder.mImageView);
        // Appending an empty string turns the int into text; passing the int alone to setText
        // would be read as a string resource id.
        holder.mCountTextView.setText(gift.getCount() + "");
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mCountTextView;
    }

}
