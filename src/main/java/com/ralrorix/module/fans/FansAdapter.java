/*
 * Binds a list of User objects to rows of a fan-style layout, reusing rows through a ViewHolder
 * kept in each view's tag. getView fills in the avatar, online badge, name, introduction, gender
 * badge and distance for one user. It sets every field on every call, so a recycled row never
 * shows the previous user's data. The adapter keeps the list it is given, and addUsers appends to
 * that same list, so callers must call notifyDataSetChanged after appending.
 */
package com.ralrorix.module.fans;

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
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter
{
    /**
     * Shared with the caller, because the constructor stores the reference; changes made on either
     * side show up in the rows.
     */
    private ArrayList<User> mArrayList;
    private Context mContext;

    public FansAdapter(ArrayList<User> users)
    {
        mArrayList = users;
        // Rows are inflated from the application context, so the adapter holds no activity.
        mContext = FansbookApp.getContext();

    }

    public void addUsers(ArrayList<User> users)
    {
        mArrayList.addAll(users);
    }

    @Override
    public int getCount()
    {
        // A null list reads as empty, so the adapter can be built before any data arrives.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public User getItem(int position)
    {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        User user = getItem(position);
        ViewHolder viewHolder = null;

        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the row is not attached here; the list view attaches
            // it.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_pull_to_refresh_view_layout_fans_style,
                    null);

            viewHolder.mIcon = (ImageView) convertView
                    .findViewById(R.id.listitem_pull_to_refresh_view_layout_fans_style_icon_imageview);

            viewHolder.mOnlineStatusTextView = (TextView) convertView
                    .findViewById(R.id.listitem_pull_to_refresh_view_layout_fans_style_online_status_imageview);

            viewHolder.mNameTextView = (TextView) convertView
                    .findViewById(R.id.listitem_pull_to_refresh_view_layout_fans_style_name_textview);

            viewHolder.mIntroductionTextView = (TextView) convertView
                    .findViewById(R.id.listitem_pull_to_refresh_view_layout_fans_style_introduction_textview);

            viewHolder.mGenderTextView = (TextView) convertView
                    .findViewById(R.id.listitem_pull_to_refresh_view_layout_fans_style_gender_textview);

            viewHolder.mDistanceTextView = (TextView) convertView
                    .findViewById(R.id.listitem_pull_to_refresh_view_layout_fans_style_distance_textview);

            // The holder saved in the tag lets later calls skip the findViewById lookups when this
            // row is reused.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // portrait and online status
        String portrait = user.getAvatar();
        if (!TextUtils.isEmpty(portrait))
        {
            // Every "origin" in the avatar address becomes "small", for example ".../origin/a.jpg"
            // becomes ".../small/a.jpg", and the loader is given the SMALL size as well.
            portrait = portrait.replace("origin", "small");
            AsyncImageLoader.getInstance().load(portrait, ImageSDCard.SMALL,
                    viewHolder.mIcon);
        }
        if (user.isOnline())
        {
            viewHolder.mOnlineStatusTextView
                    .setBackgroundResource(R.drawable.ic_online);
        }
        else
        {
            viewHolder.mOnlineStatusTextView
                    .setBackgroundResource(R.drawable.ic_offline);
        }

        // name
        if (TextUtils.isEmpty(user.getName()))
        {
            // With an empty screen name the user id is shown instead, so the name slot is not left
            // blank.
            viewHolder.mNameTextView.setText(user.getId());
        }
        else
        {
            viewHolder.mNameTextView.setText(user.getName()); // screen name
        }

        // introduction
        if (TextUtils.isEmpty(user.getIntroduction()))
        {
            // The empty text is set explicitly so a reused row drops the previous user's
            // introduction.
            viewHolder.mIntroductionTextView.setText("");
        }
        else
        {
            viewHolder.mIntroductionTextView.setText(user.getIntroduction());
        }

        // gender
        String gender = user.getGender();
        // Matched without case, so "M" and "m" both give the male badge; any value other than m or
        // f gets the mixed badge.
        if (gender.equalsIgnoreCase("m"))
        {
            viewHolder.mGenderTextView
                    .setBackgroundResource(R.drawable.ic_small_male);
            // A default portrait is set only when there was no avatar address; otherwise the image
            // loader fills the icon.
            if (TextUtils.isEmpty(portrait))
            {
                viewHolder.mIcon
                        .setImageResource(R.drawable.ic_middle_portrait_male);
            }
        }
        else if (gender.equalsIgnoreCase("f"))
        {
            viewHolder.mGenderTextView
                    .setBackgroundResource(R.drawable.ic_small_female);
            if (TextUtils.isEmpty(portrait))
            {
                viewHolder.mIcon
                        .setImageResource(R.drawable.ic_middle_portrait_female);
            }
        }
        else
        {
            viewHolder.mGenderTextView
                    .setBackgroundResource(R.drawable.ic_small_male_female);
            if (TextUtils.isEmpty(portrait))
            {
                // Unknown gender falls back to the female default portrait, while the badge is the
                // mixed one.
                viewHolder.mIcon
                        .setImageResource(R.drawable.ic_middle_portrait_female);

            }
        }

        // Distance
        viewHolder.mDistanceTextView.setText(FormatUtil.parseDistance(user
                .getDistance()));
        return convertView;
    }

    /**
     * Caches the six child views of one row.
     */
    class ViewHolder
    {
        ImageView mIcon;
        TextView mOnlineStatusTextView;
        TextView mNameTextView;
        TextView mIntroductionTextView;
        TextView mGenderTextView;
        TextView mDistanceTextView;
    }
}
