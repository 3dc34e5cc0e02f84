/*
 * Feeds a list view with buzz statuses held in a caller-supplied list. Each row is built from a
 * recycled or newly inflated layout, with its child views cached in a ViewHolder. getView fills
 * the author's portrait and name, the counts and a "distance | time" line, and passes the
 * type-specific part to setStatusViews. setStatusViews picks the text, photo or gift layout by
 * numeric status type and, for a repost, recurses into the reposted-status views. setViews loads a
 * photo and makes a tap open the full-size image. The mutators change the list in place without
 * notifying observers.
 */
package com.ralrorix.module.buzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.view.PopImageView;
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class BuzzAdapter extends BaseAdapter {
    /**
     * Codes matched against the integer parsed from each item's type string in setStatusViews.
     */
    private static final int STATUS_REPOST_COMMENT = 3;
    private static final int STATUS_REPOST_STATUS = 2;
    private static final int STATUS_PHOTO = 4;
    private static final int STATUS_RECEIVE_GIFT = 7;
    private static final int STATUS_TEXT = 1;
    /**
     * Kept by reference, so the caller's list and this adapter see the same changes. getCount and
     * getItem treat a null list as empty.
     */
    private ArrayList<StatusesUserTimeline> mArrayList;
    private Context mContext;

    public BuzzAdapter(ArrayList<StatusesUserTimeline> arrayList) {
        mArrayList = arrayList;
        mContext = FansbookApp.getContext();
    }

    public void addBuzz(ArrayList<StatusesUserTimeline> arrayList) {
        mArrayList.addAll(arrayList);
    }
    
    /**
     * Inserts before the given index: for example, 0 puts the new items above all current ones.
     * Neither addBuzz nor clear refreshes the list view; that is left to the caller.
     */
    public void addBuzz(int position,ArrayList<StatusesUserTimeline> arrayList) {
        mArrayList.addAll(position,arrayList);
    }
    
    public void clear() {
        mArrayList.clear();
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<StatusesUserTimeline> getBuzzs() {
        return mArrayList;
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public StatusesUserTimeline getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        StatusesUserTimeline item = getItem(position);

        // A null convertView means no row is free for reuse, so one is inflated and its children
        // are cached in a ViewHolder stored as the view's tag. Otherwise the cached holder is read
        // back, and the code below overwrites what the previous item left.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters declared on the XML root are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_buzz_layout, null);
            viewHolder.portraitImageview = (ImageView) convertView.findViewById(R.id.listitem_buzz_layout_portrait_imageview);
            viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.listitem_buzz_layout_nickname_textview);
            viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.listitem_buzz_layout_type_textview);
            viewHolder.statusTextLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_buzz_layout_status_text_layout);
            viewHolder.contentTextview = (TextView) convertView.findViewById(R.id.listitem_buzz_layout_content_textview);
            viewHolder.photoImageview = (ImageView) convertView.findViewById(R.id.listitem_buzz_layout_photo_imageview);
            viewHolder.repostedStatusLayout = (LinearLayout) convertView
                    .findViewById(R.id.listitem_buzz_layout_reposted_status_layout);
            viewHolder.repostedStatusNicknameTextview = (TextView) convertView
                    .findViewById(R.id.listitem_buzz_layout_reposted_status_nickname_textview);
            viewHolder.repostedStatusTypeTextview = (TextView) convertView
                    .findViewById(R.id.listitem_buzz_layout_reposted_status_type_textview);
            viewHolder.repostedStatusTextLayout = (RelativeLayout) convertView
                    .findViewById(R.id.listitem_buzz_layout_reposted_status_text_layout);
            viewHolder.repostedStatusContentTextview = (TextView) convertView
                    .findViewById(R.id.listitem_buzz_layout_reposted_status_content_textview);
            viewHolder.repostedStatusPhotoImageview = (ImageView) convertView
                    .findViewById(R.id.listitem_buzz_layout_reposted_status_photo_imageview);
            viewHolder.distanceTimeTextView = (TextView) convertView.findViewById(R.id.listitem_buzz_layout_distance_time_textview);
            viewHolder.repostCommentNumLayout = (LinearLayout) convertView
                    .findViewById(R.id.listitem_buzz_layout_repost_comment_num_layout);
            viewHolder.repostNumTextview = (TextView) convertView
                    .findViewById(R.id.listitem_buzz_layout_repostnum_textview);
            viewHolder.commentNumTextview = (TextView) convertView
                    .findViewById(R.id.listitem_buzz_layout_commentnum_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set values of the status
        User user = item.getUser();
        String portrait = user.getAvatar();
        if (!TextUtils.isEmpty(portrait)) {
            // Switches the avatar URL to its small size by text substitution: ".../origin/a.jpg"
            // becomes ".../small/a.jpg". Every occurrence of "origin" is replaced.
            portrait = portrait.replace("origin", "small");
            AsyncImageLoader.getInstance().load(portrait, ImageSDCard.SMALL, viewHolder.portraitImageview);
        } else {
            // Without an avatar, "m" picks the male placeholder; any other gender, null included,
            // picks the female one.
            if ("m".equals(user.getGender())) {
                viewHolder.portraitImageview.setImageResource(R.drawable.ic_middle_portrait_male);
            } else {
                viewHolder.portraitImageview.setImageResource(R.drawable.ic_middle_portrait_female);
            }
        }

        String name = user.getName();
        // An empty or null name falls back to the item's user ID.
        if (TextUtils.isEmpty(name)) {
            viewHolder.nickNameTextView.setText(item.getUserId());
        } else {
            viewHolder.nickNameTextView.setText(FormatUtil.parseTitle(name));
        }

        // Hidden first so a recycled row that showed a repost does not keep it; only the repost
        // case in setStatusViews makes it visible again.
        viewHolder.repostedStatusLayout.setVisibility(View.GONE);
        setStatusViews(parent, item, viewHolder.typeTextView, viewHolder.statusTextLayout, viewHolder.contentTextview,
                viewHolder.photoImageview, viewHolder, item.getText(), item.getSourceUrl());

        // repost / comment number
        int repostNum = Integer.parseInt(item.getRepostsCount());
        int commentNum = Integer.parseInt(item.getCommentsCount());
        if (repostNum == 0 && commentNum == 0) {
            viewHolder.repostCommentNumLayout.setVisibility(View.GONE);
        } else {
            viewHolder.repostCommentNumLayout.setVisibility(View.VISIBLE);
            viewHolder.repostNumTextview.setText(repostNum + "");
            viewHolder.commentNumTextview.setText(commentNum + "");
        }

        // distance | time
        String distance = FormatUtil.parseDistance(item.getDistance());
        String time = FormatUtil.parseStatusTime(item.getCreatedAt());
        // Joins the formatted distance and creation time with " | ".
        viewHolder.distanceTimeTextView.setText(distance + " | " + time);

        return convertView;
    }

    /**
     * set views for different types of status
     * @param parent       : the View for displaying the photo
     * @param item         : the status to be displayed
     * @param typeTextView : the TextView for displaying the type of status
     * @param statusTextLayout : the layout holding the status text
     * @param contentTextview : the TextView for displaying the status text
     * @param photoImageview : the ImageView for displaying photo
     * @param viewHolder : the ViewHolder, for showing the reposted status
     * @param text  : the content of the status
     * @param url  : the URL of the photo
     */
    private void setStatusViews(final ViewGroup parent, StatusesUserTimeline item, TextView typeTextView,
            RelativeLayout statusTextLayout, TextView contentTextview, final ImageView photoImageview,
            ViewHolder viewHolder, String text, String url) {
        // recycled views may have been hidden by a previous item
        statusTextLayout.setVisibility(View.VISIBLE);
        photoImageview.setVisibility(View.VISIBLE);
        switch (Integer.parseInt(item.getType())) {
            case STATUS_TEXT:
                typeTextView.setText(mContext.getString(R.string.publish_buzz));
                // A tab and two spaces indent the text the same way in every case that shows it,
                // setViews included.
                contentTextview.setText("\t  " + text);
                photoImageview.setVisibility(View.GONE);
                break;
            case STATUS_REPOST_STATUS:
                typeTextView.setText(mContext.getString(R.string.repost_buzz));
                contentTextview.setText("\t  " + text);
                photoImageview.setVisibility(View.GONE);
                StatusesUserTimeline repostedStatus = item.getRepostedStatus();
                // Filled only when the original status is present. Its nickname falls back to the
                // reposted user's own ID, whereas the top row falls back to the item's user ID.
                if (repostedStatus != null) {
                    viewHolder.repostedStatusLayout.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(repostedStatus.getUser().getName())) {
                        viewHolder.repostedStatusNicknameTextview.setText(repostedStatus.getUser()
                                .getId());
                    } else {
                        viewHolder.repostedStatusNicknameTextview.setText(repostedStatus.getUser()
                                .getName());
                    }
                    // In a chain of reposts each level writes into these same reposted views, so
                    // the row ends up showing the deepest level the recursion reaches.
                    setStatusViews(parent, repostedStatus, viewHolder.repostedStatusTypeTextview,
                            viewHolder.repostedStatusTextLayout,
                            viewHolder.repostedStatusContentTextview,
                            viewHolder.repostedStatusPhotoImageview, viewHolder,
                            repostedStatus.getText(), repostedStatus.getSourceUrl());
                }
                break;
            case STATUS_REPOST_COMMENT:
                typeTextView.setText(mContext.getString(R.string.comment_photo));
                // Types 3 and 4 both show text and photo through setViews; only their type label
                // differs.
                setViews(parent, contentTextview, photoImageview, text, url);
                break;
            case STATUS_PHOTO:
                typeTextView.setText(mContext.getString(R.string.publish_buzz));
                setViews(parent, contentTextview, photoImageview, text, url);
                break;
            case STATUS_RECEIVE_GIFT:
                typeTextView.setText(mContext.getString(R.string.receive_gift));
                // A gift hides the text, and its URL is loaded as given, without the "middle"
                // substitution. A recycled row drops the photo tap it had, so a tap on the gift
                // goes to the row as on a new one.
                statusTextLayout.setVisibility(View.GONE);
                AsyncImageLoader.getInstance().load(url, ImageSDCard.MIDDLE, photoImageview);
                // setOnClickListener makes a view clickable even when given null, so
                // setClickable(false) has to come after it.
                photoImageview.setOnClickListener(null);
                photoImageview.setClickable(false);
                break;
            // Any other code leaves both views visible from the reset above, with the type label
            // and content still as the recycled row had them.
            default:
                break;
        }
    }

    /**
     * set values of TextView and ImageView of the status
     * @param contentTextview : the TextView for displaying the content of status
     * @param photoImageview : the ImageView for loading photo
     * @param text : the text to be displayed
     * @param url : the URL of the photo
     */
    private void setViews(final ViewGroup parent, TextView contentTextview, ImageView photoImageview, String text, String url) {
        contentTextview.setText("\t  " + text);
        // Shows the middle size, so ".../origin/p.jpg" loads ".../middle/p.jpg", while the tag
        // keeps the URL as passed in.
        String photoUrl = url.replace("origin", "middle");
        AsyncImageLoader.getInstance().load(photoUrl, ImageSDCard.MIDDLE, photoImageview);
        photoImageview.setTag(url);
        photoImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reads the URL from the view's tag and turns any "middle" back into
                // "origin" before PopImageView shows it over the list.
                PopImageView.show(parent, ((String)v.getTag()).replace("middle", "origin"));
            }
        });
    }

    /**
     * ViewHolder of the ListItem
     */
    class ViewHolder {
        /**
         * One holder exists per inflated row and is reused with it through the view's tag; the
         * reposted fields belong to the nested block that shows a repost's original.
         */
        ImageView portraitImageview, photoImageview, repostedStatusPhotoImageview;
        TextView nickNameTextView, distanceTimeTextView, typeTextView, contentTextview,
                repostedStatusNicknameTextview, repostedStatusTypeTextview,
                repostedStatusContentTextview, repostNumTextview, commentNumTextview;
        RelativeLayout statusTextLayout, repostedStatusTextLayout;
        LinearLayout repostedStatusLayout, repostCommentNumLayout;
    }
}
