/*
 * Adapts one conversation's messages to a ListView. The constructor sorts the given list ascending
 * with AscComparator and keeps that same list object. The activity later empties it through
 * getList or appends to it through addMessage. getView picks a right-hand layout for the current
 * user's messages and a left-hand one for everyone else. It then fills in the avatar, the time and
 * a body whose wording depends on the message type.
 */
package com.ralrorix.module.chatting;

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
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class SubChattingListAdapter extends BaseAdapter {
    /**
     * Uses the application context for inflating rows, so the adapter holds no reference to an
     * activity.
     */
    private Context context = FansbookApp.getContext();
    private ArrayList<Message> list;

    public SubChattingListAdapter(ArrayList<Message> messages) {
    	// Sorts the caller's list in place, so the caller's ArrayList is reordered as well.
    	Collections.sort(messages, new AscComparator());
        list = messages;

    }

    /**
     * Returns the live list; SubChattingActivity clears it and then calls notifyDataSetChanged
     * itself.
     */
    public ArrayList<Message> getList() {
        return list;
    }

    public void addMessage(ArrayList<Message> messages) {
        // Appends, without sorting, the messages whose ids the list does not hold yet.
        HashSet<String> ids = new HashSet<String>();
        // The set is seeded with the held ids first, so a message already shown is skipped.
        // Because HashSet.add returns false for repeats, duplicates inside the incoming batch are
        // also dropped; for example, held {a,b} with incoming [b,c,c] appends c once.
        for (Message held : list) {
            ids.add(held.getId());
        }
        for (Message message : messages) {
            if (ids.add(message.getId())) {
                list.add(message);
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Message getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; hasStableIds returning false tells the ListView not to rely on
        // these ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // convertView is not reused; a new row is inflated on every call from one of two layouts
        // chosen by sender.
        View view = null;
        Message message = getItem(position);

        if (Utility.isCurrentUser(message.getSenderId())) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.listitem_sub_chatting_layout_right, null);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.listitem_sub_chatting_layout_left, null);
        }

        // The holder only groups this row's views locally and is not attached to the view as a
        // tag.
        ViewHolder holder = new ViewHolder();
        holder.mUserIcon = (ImageView) view
                .findViewById(R.id.listitem_sub_chatting_layout_icon_imageview);
        holder.mTimeTextView = (TextView) view
                .findViewById(R.id.listitem_sub_chatting_layout_time_textview);
        holder.mMessageIcon = (ImageView) view
                .findViewById(R.id.listitem_sub_chatting_layout_message_imageview);

        holder.mMessageTextView = (TextView) view
                .findViewById(R.id.listitem_sub_chatting_layout_message_textview);

        String portrait = message.getSenderAvatar();

        // With no avatar URL, gender "m" in any letter case gets the male placeholder, and any
        // other value, including null, gets the female one.
        if (TextUtils.isEmpty(portrait)) {
            if ("m".equalsIgnoreCase(message.getSenderGender())) {
                holder.mUserIcon
                        .setImageResource(R.drawable.ic_middle_portrait_male);
            } else {
                holder.mUserIcon
                        .setImageResource(R.drawable.ic_middle_portrait_female);
            }
        } else {
            AsyncImageLoader.getInstance().load(portrait, ImageSDCard.SMALL,
                    holder.mUserIcon);
        }

        holder.mTimeTextView.setText(FormatUtil.parseDateTime(message
                .getSendedAt()));

        // "2": 动一下
        if (message.getType().equals("2")) {
            if (Utility.isCurrentUser(message.getSenderId())) {
                String receiverName = message.getReceiverName();
                if (TextUtils.isEmpty(receiverName)) {
                    holder.mMessageTextView.setText("我动了 "
                            + message.getReceiverId() + " 一下");
                } else {
                    holder.mMessageTextView.setText("我动了 " + receiverName
                            + " 一下");
                }
            } else {
                String senderName = message.getSenderName();
                if (TextUtils.isEmpty(senderName)) {
                    holder.mMessageTextView.setText(message.getSenderId()
                            + " 动了你一下");
                } else {
                    holder.mMessageTextView.setText(senderName + " 动了你一下");
                }
            }
        // "3": 礼物
        } else if (message.getType().equals("3")) {
            // Only gift rows make the message image visible; other types keep the layout's default
            // visibility.
            holder.mMessageIcon.setVisibility(View.VISIBLE);
            // The gift image URL is loaded with every "origin" replaced by "small", so
            // ".../origin/x.png" becomes ".../small/x.png".
            AsyncImageLoader.getInstance().load(
                    message.getSourceUrl().replace(  "origin",
                            "small" ), ImageSDCard.SMALL, holder.mMessageIcon);

            if (Utility.isCurrentUser(message.getSenderId())) {
                String receiverName = message.getReceiverName();
                if (TextUtils.isEmpty(receiverName)) {
                    holder.mMessageTextView.setText("我送给 "
                            + message.getReceiverId() + " 一件礼物");
                } else {
                    holder.mMessageTextView.setText("我送给 " + receiverName
                            + " 一件礼物");
                }
            } else {
                String senderName = message.getSenderName();
                if (TextUtils.isEmpty(senderName)) {
                    holder.mMessageTextView.setText(message.getSenderId()
                            + " 送给你一件礼物");
                } else {
                    holder.mMessageTextView.setText(message.getSenderName()
                            + " 送给你一件礼物");
                }
            }
        } else {
            // Every other type value, including plain text, shows getText() directly.
            holder.mMessageTextView.setText(message.getText());
        }

        return view;
    }

    class ViewHolder {
        ImageView mUserIcon;
        TextView mTimeTextView;
        ImageView mMessageIcon;
        TextView mMessageTextView;
    }
}
