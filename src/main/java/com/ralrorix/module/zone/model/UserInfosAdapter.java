/*
 * Turns a User into four icon and text rows (online state, distance, follower count and gift
 * count), built once in the constructor and shown in a list. Each row pairs a drawable resource id
 * with text. getView sets the drawable as the background of a TextView and recycles rows through a
 * ViewHolder stored in the view tag.
 */
package com.ralrorix.module.zone.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class UserInfosAdapter extends BaseAdapter {

    private ArrayList<UserInfo> mArrayList = new ArrayList<UserInfo>();
    private Context mContext;

    public UserInfosAdapter(User user) {

        mContext = FansbookApp.getContext();

        UserInfo state = new UserInfo();
        // The online flag picks both the icon and the wording, so the two always agree.
        if (user.isOnline()) {
            state.setResId(R.drawable.ic_online);
            state.setText(mContext.getString(R.string.online));
        } else {
            state.setResId(R.drawable.ic_offline);
            state.setText(mContext.getString(R.string.offline));
        }

        mArrayList.add(state);

        UserInfo distance = new UserInfo();
        distance.setResId(R.drawable.ic_distance);
        distance.setText(FormatUtil.parseDistance(user.getDistance()));
        mArrayList.add(distance);

        UserInfo fansCount = new UserInfo();
        fansCount.setResId(R.drawable.ic_fans_count);
        // The count is joined directly to the label string with no separator, so 12 followers and
        // a label "fans" give "12fans".
        fansCount.setText(user.getFollowersCount() + mContext.getString(R.string.fans_label));
        mArrayList.add(fansCount);

        UserInfo giftCount = new UserInfo();
        giftCount.setResId(R.drawable.ic_gift_count);
        giftCount.setText(user.getGiftsCount() + mContext.getString(R.string.gift));
        mArrayList.add(giftCount);
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo userInfo = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_zone_layout_userinfo_style, null);
            holder.icon = (TextView) convertView
                    .findViewById(R.id.listitem_zone_layout_userinfo_style_icon_textview);
            holder.text = (TextView) convertView
                    .findViewById(R.id.listitem_zone_layout_userinfo_style_text_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The drawable is applied as a background, so it fills the TextView's bounds rather than
        // being drawn beside text.
        holder.icon.setBackgroundResource(userInfo.getResId());
        holder.text.setText(userInfo.getText());
        return convertView;
    }

    class ViewHolder {
        TextView icon;
        TextView text;
    }

}
