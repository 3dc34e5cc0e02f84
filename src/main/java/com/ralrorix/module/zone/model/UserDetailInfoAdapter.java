/*
 * Builds four label and text rows describing a User (name, account id, gender and age) once, in
 * the constructor, and serves them to a list. Labels and placeholder text come from string
 * resources, while gender and age text come from FormatUtil. getView recycles rows through a
 * ViewHolder kept in the view tag.
 */
package com.ralrorix.module.zone.model;

import android.content.Context;
import android.text.TextUtils;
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

public class UserDetailInfoAdapter extends BaseAdapter {

    /**
     * Created at declaration and filled with exactly four rows by the constructor, so getCount
     * returns 4 and rows keep their insertion order.
     */
    private ArrayList<UserInfo> mArrayList = new ArrayList<UserInfo>();
    private Context mContext;

    /**
     * Values are read from the user now; later changes to that User are not shown until a new
     * adapter is built.
     */
    public UserDetailInfoAdapter(User user) {
        mContext = FansbookApp.getContext();

        UserInfo name = new UserInfo();
        name.setLabel(mContext.getString(R.string.name_label));
        // Empty or null names show the no_content string instead of a blank row.
        if (TextUtils.isEmpty(user.getName())) {
            name.setText(mContext.getString(R.string.no_content));
        } else {
            name.setText(user.getName());
        }
        mArrayList.add(name);

        UserInfo accountId = new UserInfo();
        accountId.setLabel(mContext.getString(R.string.account_label));
        // Account id and gender are set without an emptiness check, unlike name and age.
        accountId.setText(user.getAccountId());
        mArrayList.add(accountId);

        UserInfo gender = new UserInfo();
        gender.setLabel(mContext.getString(R.string.gender_label));
        gender.setText(FormatUtil.parseGender(user.getGender()));
        mArrayList.add(gender);

        UserInfo age = new UserInfo();
        age.setLabel(mContext.getString(R.string.age_label));
        // The birthday is checked first, so FormatUtil.parseAge only receives non-empty input.
        if (TextUtils.isEmpty(user.getBirthday())) {
            age.setText(mContext.getString(R.string.no_content));
        } else {
            age.setText(FormatUtil.parseAge(user.getBirthday()));
        }
        mArrayList.add(age);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo userInfo = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_zone_layout_user_detail_info_style, null);
            holder.label = (TextView) convertView
                    .findViewById(R.id.listitem_zone_layout_user_detail_info_style_label_textview);
            holder.text = (TextView) convertView
                    .findViewById(R.id.listitem_zone_layout_user_detail_info_style_text_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(userInfo.getLabel());
        holder.text.setText(userInfo.getText());
        return convertView;
    }

    class ViewHolder {
        TextView label;
        TextView text;
    }

}
