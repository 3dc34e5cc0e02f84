/*
 * Displays one status passed in the intent: author portrait and name, type label, text, optional
 * photo, an embedded reposted status, repost and comment counts, and distance with time. init
 * reads the serialized status and fills the views, and setStatusViews picks the layout from the
 * numeric type. For a repost it calls itself with the reposted status and the reposted-status
 * views. The repost, comment and right title buttons open the repost screen, the comment list and
 * the author's zone for this status.
 */
package com.ralrorix.module.buzz;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.view.PopImageView;
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.R;

/**
 * 微博详情
 *
 */
public class BuzzDetailActivity extends CommonActivity implements
		InitData {
	/**
	 * 微博对象
	 */
	public static final String EXTRA_BUZZ = "extra_buzz";
	
	/**
	 * 微博
	 */
	private StatusesUserTimeline status;
	
	/**
	 * 头像图标
	 */
	private ImageView portraitImageview;
	
	/**
	 * 昵称
	 */
	private TextView nickNameTextView;
	
	/**
	 * 微博类型
	 */
	private TextView typeTextView;
	
	/**
	 * 微博（包括内容和图片）
	 */
	private RelativeLayout statusTextLayout;
	
	/**
	 * 微博内容（非转发、评论）
	 */
	private TextView contentTextview;
	
	/**
	 * 微博图片（非转发、评论）
	 */
	private ImageView photoImageview;
	
	/**
	 * 转发微博布局
	 */
	private LinearLayout repostedStatusLayout;
	
	/**
	 * 转发微博昵称
	 */
	private TextView repostedStatusNicknameTextview;
	
	/**
	 * 转发微博类型
	 */
	private TextView repostedStatusTypeTextview;
	
	/**
	 * 转发微博文本布局
	 */
	private RelativeLayout repostedStatusTextLayout;
	
	/**
	 * 转发微博内容
	 */
	private TextView repostedStatusContentTextview;
	
	/**
	 * 转发微博图片
	 */
	private ImageView repostedStatusPhotoImageview;
	
	/**
	 * 距离、时间
	 */
	private TextView distanceTimeTextView;
	
	/**
	 * 转发
	 */
	private Button repostButton;
	
	/**
	 * 评论
	 */
	private Button commentButton;
	
	/**
	 * 发表微博
	 */
	private static final int STATUS_TEXT = 1;
	
	/**
	 * 转发微博
	 */
	private static final int STATUS_REPOST_STATUS = 2;
	
	/**
	 * 转发评论
	 */
	private static final int STATUS_REPOST_COMMENT = 3;
	
	/**
	 * 发送图片
	 */
	private static final int STATUS_PHOTO = 4;
	
	/**
	 * 收到礼物
	 */
	private static final int STATUS_RECEIVE_GIFT = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzz_detail_layout);
		
		// getViews must run before setListeners and init, which use the view fields.
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		portraitImageview = (ImageView) findViewById(R.id.buzz_detail_layout_portrait_imageview);
		nickNameTextView = (TextView) findViewById(R.id.buzz_detail_layout_nickname_textview);
		typeTextView = (TextView) findViewById(R.id.buzz_detail_layout_type_textview);
		statusTextLayout = (RelativeLayout) findViewById(R.id.buzz_detail_layout_status_text_layout);
		contentTextview = (TextView) findViewById(R.id.buzz_detail_layout_content_textview);
		photoImageview = (ImageView) findViewById(R.id.buzz_detail_layout_photo_imageview);
		repostedStatusLayout = (LinearLayout) findViewById(R.id.buzz_detail_layout_reposted_status_layout);
		repostedStatusNicknameTextview = (TextView) findViewById(R.id.buzz_detail_layout_reposted_status_nickname_textview);
		repostedStatusTypeTextview = (TextView) findViewById(R.id.buzz_detail_layout_reposted_status_type_textview);
		repostedStatusTextLayout = (RelativeLayout) findViewById(R.id.buzz_detail_layout_reposted_status_text_layout);
		repostedStatusContentTextview = (TextView) findViewById(R.id.buzz_detail_layout_reposted_status_content_textview);
		repostedStatusPhotoImageview = (ImageView) findViewById(R.id.buzz_detail_layout_reposted_status_photo_imageview);
		distanceTimeTextView = (TextView) findViewById(R.id.buzz_detail_layout_distance_time_textview);
		repostButton = (Button) findViewById(R.id.buzz_detail_layout_repost_button);
		commentButton = (Button) findViewById(R.id.buzz_detail_layout_comment_button);
	}

	@Override
	public void setListeners() {
		repostButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
	}

	@Override
	public void init() {
		// status must be non-null; init dereferences it and its user right away.
		status = (StatusesUserTimeline) getIntent().getSerializableExtra(EXTRA_BUZZ);
		
		initTitlebar(getString(R.string.buzz_detail));
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setOnClickListener(this);
		mTitlebarRightButton.setText(getString(R.string.zone));
		
		User user = status.getUser();
		String portrait = user.getAvatar();
		
		nickNameTextView = (TextView) findViewById(R.id.buzz_detail_layout_nickname_textview);
		typeTextView = (TextView) findViewById(R.id.buzz_detail_layout_type_textview);
		statusTextLayout = (RelativeLayout) findViewById(R.id.buzz_detail_layout_status_text_layout);
		contentTextview = (TextView) findViewById(R.id.buzz_detail_layout_content_textview);
		photoImageview = (ImageView) findViewById(R.id.buzz_detail_layout_photo_imageview);
		repostedStatusLayout = (LinearLayout) findViewById(R.id.buzz_detail_layout_reposted_status_layout);
		repostedStatusNicknameTextview = (TextView) findViewById(R.id.buzz_detail_layout_reposted_status_nickname_textview);
		repostedStatusTypeTextview = (TextView) findViewById(R.id.buzz_detail_layout_reposted_status_type_textview);
		repostedStatusTextLayout = (RelativeLayout) findViewById(R.id.buzz_detail_layout_reposted_status_text_layout);
		repostedStatusContentTextview = (TextView) findViewById(R.id.buzz_detail_layout_reposted_status_content_textview);
		repostedStatusPhotoImageview = (ImageView) findViewById(R.id.buzz_detail_layout_reposted_status_photo_imageview);
		distanceTimeTextView = (TextView) findViewById(R.id.buzz_detail_layout_distance_time_textview);
		repostButton = (Button) findViewById(R.id.buzz_detail_layout_repost_button);
		commentButton = (Button) findViewById(R.id.buzz_detail_layout_comment_button);
		
		// Every "origin" in the URL becomes "small" to load the thumbnail, e.g. ".../origin/a.jpg"
		// becomes ".../small/a.jpg".
		if (!TextUtils.isEmpty(portrait)) {
			portrait = portrait.replace("origin", "small");
			AsyncImageLoader.getInstance().load(portrait, ImageSDCard.SMALL, portraitImageview);
		} else {
			// With no avatar, gender "m" gets the male placeholder and any other value, including
			// null, gets the female one.
			if ("m".equals(user.getGender())) {
				portraitImageview.setImageResource(R.drawable.ic_middle_portrait_male);
			} else {
				portraitImageview.setImageResource(R.drawable.ic_middle_portrait_female);
			}
		}

		// 昵称
		String name = user.getName();
		// An empty name falls back to the user id.
		if (TextUtils.isEmpty(name)) {
			nickNameTextView.setText(status.getUserId());
		} else {
			nickNameTextView.setText(FormatUtil.parseTitle(name));
		}
		// The top-level status fills the main views; reposted content goes to the reposted views
		// inside setStatusViews.
		setStatusViews(status, typeTextView, statusTextLayout, contentTextview, 
				photoImageview, status.getText(), status.getSourceUrl());
		
		repostButton.setText(status.getRepostsCount());
		commentButton.setText(status.getCommentsCount());
		
		// 距离 | 时间
		String distance = FormatUtil.parseDistance(status.getDistance());
		String time = FormatUtil.parseStatusTime(status.getCreatedAt());
		// Shown as "distance | time", each part formatted by FormatUtil.
		distanceTimeTextView.setText(distance + " | " + time);
	}
	
	/**
	 * Shows the text indented by a tab and two spaces and loads the middle-size image by swapping
	 * "origin" for "middle". The URL as given is stored as the tag; a click swaps any "middle" in
	 * it back to "origin" and pops the image anchored on the top-level statusTextLayout field,
	 * even when called for reposted views.
	 */
	private void setViews(TextView contentTextview, ImageView photoImageview, 
			String text, String url) {
		contentTextview.setText("\t  " + text);
		AsyncImageLoader.getInstance().load(url.replace("origin", "middle"), ImageSDCard.MIDDLE, photoImageview);
		photoImageview.setTag(url);
		photoImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopImageView.show(statusTextLayout, ((String)v.getTag()).replace("middle", "origin"));
			}
		});
	}
	
	private void setStatusViews(StatusesUserTimeline item, TextView typeTextView, 
			RelativeLayout statusTextLayout, TextView contentTextview, 
			ImageView photoImageview, String text, String url) {
		// A null or non-numeric type makes parseInt throw NumberFormatException; numeric types
		// other than 1, 2, 3, 4 and 7 leave the views as laid out.
		switch (Integer.parseInt(item.getType())) {
		case STATUS_TEXT:
			typeTextView.setText(getString(R.string.publish_buzz));
			contentTextview.setText("\t  " + text);
			photoImageview.setVisibility(View.GONE);
			break;
			
		case STATUS_REPOST_STATUS:
			typeTextView.setText(getString(R.string.repost_buzz));
			contentTextview.setText("\t  " + text);
			photoImageview.setVisibility(View.GONE);
			// With no reposted status the reposted layout keeps the visibility the layout file
			// gives it.
			StatusesUserTimeline repostedStatus = item.getRepostedStatus();
			if (repostedStatus != null) {
				repostedStatusLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(repostedStatus.getUser().getName())) {
					repostedStatusNicknameTextview.setText(repostedStatus.getUser().getId());
				} else {
					repostedStatusNicknameTextview.setText(repostedStatus.getUser().getName());
				}
				// Example: a type 2 status wrapping a type 4 photo status shows the repost label
				// and text in the main views, while this call fills the reposted views with that
				// status's label, text and photo.
				setStatusViews(repostedStatus, repostedStatusTypeTextview, 
						repostedStatusTextLayout, repostedStatusContentTextview, 
						repostedStatusPhotoImageview, repostedStatus.getText(),
						repostedStatus.getSourceUrl());
			}
			break;
			
		// Type 3 is labelled as a photo comment and shows both text and photo through setViews.
		case STATUS_REPOST_COMMENT:
			typeTextView.setText(getString(R.string.comment_photo));
			setViews(contentTextview, photoImageview, text, url);
			break;
			
		case STATUS_PHOTO:
			typeTextView.setText(getString(R.string.publish_buzz));
			setViews(contentTextview, photoImageview, text, url);
			break;
			
		// A gift hides the text block and loads the URL unchanged, with no size swap and no click
		// handler.
		case STATUS_RECEIVE_GIFT:
			typeTextView.setText(getString(R.string.receive_gift));
			statusTextLayout.setVisibility(View.GONE);
			AsyncImageLoader.getInstance().load(url, ImageSDCard.MIDDLE, photoImageview);
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Here the base class handles the click before the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buzz_detail_layout_repost_button:		// 转发微博
			// The repost and comment-list screens are opened with the status id, and the zone with
			// the author's user id.
			Utility.showBuzzRepostActivity(this, status.getId());
			break;
		case R.id.buzz_detail_layout_comment_button:	// 评论列表
			Utility.showBuzzCommentListActivity(this, status.getId());
			break;
			
		case R.id.title_bar_layout_right_button:		// 个人空间
			Utility.showZoneActivity(this, status.getUserId());
			break;
		}
	}
}
