/*
 * Turns a list of Weibo statuses into rows showing the author, badge, time, text, optional
 * picture, optional retweet with its own picture, source and counts. The constructor keeps the
 * list it is given, and addStatuses and setStatuses change that list in place. None of these
 * methods calls notifyDataSetChanged, so the caller must do that after changing the data. getView
 * reuses rows through a WeiboItem holder stored as the view tag.
 */
package com.ralrorix.module.officialweibo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.sinamodel.Status;
import com.ralrorix.framework.sinamodel.User;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.view.PopImageView;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class SinaStatusesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list, not a copy, so outside changes to it show up here too, and
     * getStatuses hands back the same object.
     */
    private ArrayList<Status> mStatuses;

    public SinaStatusesAdapter(ArrayList<Status> statuses) {
        mStatuses = statuses;
        mContext = FansbookApp.getContext();
    }

    public ArrayList<Status> getStatuses() {
        return mStatuses;
    }

    public void addStatuses(ArrayList<Status> statuses) {
        mStatuses.addAll(statuses);
    }

    /**
     * Inserts at location, for example 0 to put newer statuses ahead of those already shown; a
     * location outside 0..size throws IndexOutOfBoundsException.
     */
    public void addStatuses(int location, ArrayList<Status> statuses) {
        mStatuses.addAll(location, statuses);
    }

    /**
     * Clears and refills the same list object instead of swapping the reference, so anyone holding
     * it from the constructor or getStatuses sees the new contents.
     */
    public void setStatuses(ArrayList<Status> statuses) {
        mStatuses.clear();
        mStatuses.addAll(statuses);
    }

    @Override
    public int getCount() {
        return mStatuses == null ? 0 : mStatuses.size();
    }

    @Override
    public Status getItem(int position) {
        return mStatuses == null ? null : mStatuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns 0, so row ids carry no meaning.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Status status = getItem(position);
        // 不同的位置处理item
        WeiboItem item = null;
        // A new row is inflated and its views are looked up only once; the holder is kept as the
        // tag so later reuse skips the findViewById calls.
        if (convertView == null) {
            item = new WeiboItem();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_sina_weibo_layout, null);
            item.portrait = (ImageView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_portrait_imageview);
            item.v = (ImageView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_v_imageview);
            item.name = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_name_textview);
            item.pic = (ImageView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_pic_imageview);
            item.createTime = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_createtime_textview);
            item.content = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_content_textview);
            item.contentPic = (ImageView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_content_pic_imageview);
            item.sub = (LinearLayout) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_sub_linearlayout);
            item.subContent = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_subcontent_textview);
            item.subPic = (ImageView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_subpic_imageview);
            item.source = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_source_textview);
            item.repostNum = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_repostnum_textview);
            item.commentNum = (TextView) convertView
                    .findViewById(R.id.listitem_sina_weibo_layout_commentnum_textview);
            convertView.setTag(item);
        } else {
            item = (WeiboItem) convertView.getTag();
        }
        // 头像
        AsyncImageLoader.getInstance().load(status.getUser().getProfileImageUrl(),
                ImageSDCard.SMALL, item.portrait);
        // 加V
        if (status.getUser().isVerified()) {
            item.v.setVisibility(View.VISIBLE);
        } else {
            item.v.setVisibility(View.GONE);
        }
        // 姓名
        item.name.setText(status.getUser().getScreenName());
        // 创建时间
        item.createTime.setText(FormatUtil.parseStatusTime(status.getCreatedAt()));
        // 内容
        item.content.setText(status.getText());
        // 配图
        String contentPic = status.getThumbnailPic();
        // A null or empty thumbnail URL hides the view; otherwise the picture is loaded small and
        // shown. The else branch matters because a recycled row may still show the previous
        // status's picture.
        if (!TextUtils.isEmpty(contentPic)) {
            AsyncImageLoader.getInstance().load(contentPic, ImageSDCard.SMALL,
                    item.contentPic);
            item.contentPic.setVisibility(View.VISIBLE);
        } else {
            item.contentPic.setVisibility(View.GONE);
        }
        // 是否有转发
        String subContentPic = "";
        if (status.getRetweetedStatus() != null) {
            User user = status.getRetweetedStatus().getUser();
            String userName = "";
            // A retweet without a user gets an empty name, so the text reads like ":hello" rather
            // than failing.
            if (user != null) {
                userName = user.getScreenName();
            }
            item.sub.setVisibility(View.VISIBLE);
            String subContent = userName + ":" + status.getRetweetedStatus().getText();
            item.subContent.setText(subContent);
            // 子状态配图
            subContentPic = status.getRetweetedStatus().getThumbnailPic();
            if (!TextUtils.isEmpty(subContentPic)) {
                AsyncImageLoader.getInstance().load(subContentPic, ImageSDCard.SMALL,
                        item.subPic);
                item.subPic.setVisibility(View.VISIBLE);
            } else {
                item.subPic.setVisibility(View.GONE);
            }
        } else {
            item.sub.setVisibility(View.GONE);
        }
        // item.pic is visible when either picture exists (thumbnail only, retweet picture only, or
        // both) and is hidden only when both URLs are null or empty; a status without a retweet
        // keeps subContentPic as "".
        if (TextUtils.isEmpty(subContentPic) && TextUtils.isEmpty(contentPic)) {
            item.pic.setVisibility(View.GONE);
        } else {
            item.pic.setVisibility(View.VISIBLE);
        }
        // 来自
        item.source.setText("来自" + status.getSource().getName());
        // 原图点击
        item.contentPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a click opens the getBmiddlePic URL of
                // the status now in this row, not the one a recycled row held before.
                PopImageView.show(parent, status.getBmiddlePic());
            }

        });
        // 原图点击
        item.subPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retweeted status is read at click time; this view is only visible when a
                // retweet with a picture exists.
                PopImageView.show(parent, status.getRetweetedStatus().getBmiddlePic());
            }

        });

        // 转发数、评论数
        item.repostNum.setText("" + status.getRepostsCount());
        // The counts are joined to "" to turn the numbers into text; passing an int to setText
        // directly would be read as a string resource id.
        item.commentNum.setText("" + status.getCommentsCount());
        return convertView;
    }

    class WeiboItem {
        ImageView portrait;
        ImageView v;
        TextView name;
        ImageView pic;
        TextView createTime;
        TextView content;
        ImageView contentPic;
        LinearLayout sub;
        TextView subContent;
        ImageView subPic;
        TextView source;
        TextView repostNum;
        TextView commentNum;
    }

}
