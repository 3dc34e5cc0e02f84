/*
 * Adapter for a user's followers that binds User objects to fan-style rows, reusing row views
 * through a ViewHolder stored in each view's tag. Unlike FansAdapter, it uses the position as the
 * item id and can hand back, insert into or replace its list in place. Every list method works on
 * the list passed to the constructor. MyFansActivity appends pages through addUsers and then calls
 * notifyDataSetChanged.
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

public class MyFansAdapter extends BaseAdapter
{
    /**
     * Held by reference from the constructor, and getUsers returns this same list, so edits made
     * through it change what the adapter shows.
     */
    private ArrayList<User> mArrayList;
    private Context mContext;

    public MyFansAdapter(ArrayList<User> users)
    {
        mArrayList = users;
        mContext = FansbookApp.getContext();
    }

    public ArrayList<User> getUsers()
    {
        return mArrayList;
    }

    public void addUsers(ArrayList<User> users)
    {
        // Appends after the current last item; the list view redraws only once
        // notifyDataSetChanged is called.
        mArrayList.addAll(users);
    }

    public void addUsers(int index, ArrayList<User> users)
    {
        // Inserts at index and shifts later users down; for example, index 0 puts a new batch
        // ahead of the existing rows. ArrayList throws if index is greater than the size.
        mArrayList.addAll(index, users);
    }

    public void setUsers(ArrayList<User> users)
    {
        // Clears and refills the same list object instead of swapping it, so anyone holding the
        // reference sees the new contents.
        mArrayList.clear();
        mArrayList.addAll(users);
    }

    @Override
    public int getCount()
    {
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
        // The position itself serves as the id, so ids change when users are inserted ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        User user = getItem(position);
        ViewHolder viewHolder = null;

        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            // Rows are inflated from the application context without a parent; the list view
            // attaches them.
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
            // Every "origin" in the avatar address becomes "small" before loading, and the loader
            // is given the SMALL size as well.
            portrait = portrait.replace("origin", "small");
            AsyncImageLoader.getInstance().load(portrait, ImageSDCard.SMALL,
                    viewHolder.mIcon);
        }
        // Both states are set explicitly, so a reused row never keeps the last user's online
        // badge.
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
            // Falls back to the user id when the screen name is empty.
            viewHolder.mNameTextView.setText(user.getId());
        }
        else
        {
            viewHolder.mNameTextView.setText(user.getName()); // screen name
        }

        // introduction
        if (TextUtils.isEmpty(user.getIntroduction()))
        {
            viewHolder.mIntroductionTextView.setText("");
        }
        else
        {
            viewHolder.mIntroductionTextView.setText(user.getIntroduction());
        }

        // gender
        String gender = user.getGender();
        // A case-insensitive match: "m" or "M" is male, "f" or "F" is female, and anything else
        // gets the combined badge with the female default portrait.
        if (gender.equalsIgnoreCase("m"))
        {
            viewHolder.mGenderTextView
                    .setBackgroundResource(R.drawable.ic_small_male);
            // The default portrait is used only when there was no avatar to load; a non-empty
            // address leaves the icon to the image loader.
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
     * Holds the row's six child views, so findViewById runs only when a row is first inflated.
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
