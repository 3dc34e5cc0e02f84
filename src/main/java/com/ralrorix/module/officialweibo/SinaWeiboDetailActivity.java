/*
 * Shows a single microblog status that the caller passes in as a serialized extra. It shows the
 * author's avatar, verified badge, name, time, text and an optional picture, then an optional
 * retweeted status with its own picture, the source, and the repost and comment counts. onCreate
 * finds the views, attaches listeners and fills them in that order. init reads the Status once
 * into mStatus, and onClick later reads from the same object to open the full-size picture, the
 * repost screen or the comment list.
 */
package com.ralrorix.module.officialweibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.sinamodel.Status;
import com.ralrorix.framework.sinamodel.User;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

/**
 * 类SinaWeiboDetailActivity.java的作用：显示微博详细信息的类
 * 
 */
public class SinaWeiboDetailActivity extends CommonActivity implements
		InitData {

	/**
	 * Key under which the caller stores the Status; init reads it back with getSerializableExtra,
	 * so the object must be Serializable.
	 */
	public static final String EXTRA_STATUS = "extra_status";

	private ImageView mPortriatImageView;
	private ImageView mVImageView;
	private TextView mNameTextView;
	private ImageView mPicImageView;
	private TextView mCreateTimeTextView;
	private TextView mContentTextView;
	private ImageView mContentPicImageView;
	private LinearLayout mSubLinearLayout;
	private TextView mSubContentTextView;
	private ImageView mSubContentPicImageView;
	private TextView mSourceTextView;
	private Button mRepostButton;
	private Button mCommentButton;

	/**
	 * Set once in init from the intent; onClick reads the status id and picture URLs from it.
	 */
	private Status mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_detail_layout);
		// The order matters: views must be looked up before listeners are attached to them and
		// before init writes into them.
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mPortriatImageView = (ImageView) findViewById(R.id.sina_weibo_detail_layout_potrait_imageview);
		mVImageView = (ImageView) findViewById(R.id.sina_weibo_detail_layout_v_imageview);
		mNameTextView = (TextView) findViewById(R.id.sina_weibo_detail_layout_name_textview);
		mPicImageView = (ImageView) findViewById(R.id.sina_weibo_detail_layout_pic_imageview);
		mCreateTimeTextView = (TextView) findViewById(R.id.sina_weibo_detail_layout_createtime_textview);
		mContentTextView = (TextView) findViewById(R.id.sina_weibo_detail_layout_content_textview);
		mContentPicImageView = (ImageView) findViewById(R.id.sina_weibo_detail_layout_content_pic_imageview);
		mSubLinearLayout = (LinearLayout) findViewById(R.id.sina_weibo_detail_layout_sub_linearlayout);
		mSubContentTextView = (TextView) findViewById(R.id.sina_weibo_detail_layout_subcontent_textview);
		mSubContentPicImageView = (ImageView) findViewById(R.id.sina_weibo_detail_layout_subpic_imageview);
		mSourceTextView = (TextView) findViewById(R.id.sina_weibo_detail_layout_source_textview);
		mRepostButton = (Button) findViewById(R.id.sina_weibo_detail_layout_repost_button);
		mCommentButton = (Button) findViewById(R.id.sina_weibo_detail_layout_comment_button);
	}

	@Override
	public void setListeners() {
		mContentPicImageView.setOnClickListener(this);
		mSubContentPicImageView.setOnClickListener(this);
		mRepostButton.setOnClickListener(this);
		mCommentButton.setOnClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.weibo_detail));

		mStatus = (Status) getIntent().getSerializableExtra(EXTRA_STATUS);
		// Without a status only the title bar is set up, and every other view keeps its layout
		// default.
		if (mStatus == null) {
			return;
		}

		// The avatar is fetched asynchronously at the small size, so the portrait view may stay
		// empty for a moment.
		AsyncImageLoader.getInstance().load(mStatus.getUser().getProfileImageUrl(),
				ImageSDCard.SMALL, mPortriatImageView);
		if (mStatus.getUser().isVerified()) {
			mVImageView.setVisibility(View.VISIBLE);
		} else {
			mVImageView.setVisibility(View.GONE);
		}

		mNameTextView.setText(mStatus.getUser().getScreenName());
		mCreateTimeTextView
				.setText(FormatUtil.parseStatusTime(mStatus.getCreatedAt()));
		mContentTextView.setText(mStatus.getText());

		// The screen shows the bmiddle picture; a null or empty URL hides the view so it leaves no
		// blank space.
		String contentPic = mStatus.getBmiddlePic();
		if (!TextUtils.isEmpty(contentPic)) {
			AsyncImageLoader.getInstance().load(contentPic, ImageSDCard.MIDDLE,
					mContentPicImageView);
			mContentPicImageView.setVisibility(View.VISIBLE);
		} else {
			mContentPicImageView.setVisibility(View.GONE);
		}

		// Starts empty so that, when there is no retweet, the combined picture check below depends
		// only on contentPic.
		String subContentPic = "";
		if (mStatus.getRetweetedStatus() != null) {
			User user = mStatus.getRetweetedStatus().getUser();
			// If the retweeted user is null the name stays empty and the text starts with a bare
			// colon, for example ":hello".
			String userName = "";
			if (user != null) {
				userName = user.getScreenName();
			}
			mSubLinearLayout.setVisibility(View.VISIBLE);
			// For example, user "abc" and text "hi" give "abc:hi".
			String subContent = userName + ":"
					+ mStatus.getRetweetedStatus().getText();
			mSubContentTextView.setText(subContent);
			subContentPic = mStatus.getRetweetedStatus().getBmiddlePic();
			if (!TextUtils.isEmpty(subContentPic)) {
				AsyncImageLoader.getInstance().load(subContentPic,
						ImageSDCard.MIDDLE, mSubContentPicImageView);
				mSubContentPicImageView.setVisibility(View.VISIBLE);
			} else {
				mSubContentPicImageView.setVisibility(View.GONE);
			}

		} else {
			mSubLinearLayout.setVisibility(View.GONE);
		}

		// The picture indicator shows when either the status or its retweet has a picture. A
		// retweet-only picture still shows it, and it hides only when both are empty.
		if (TextUtils.isEmpty(subContentPic) && TextUtils.isEmpty(contentPic)) {
			mPicImageView.setVisibility(View.GONE);
		} else {
			mPicImageView.setVisibility(View.VISIBLE);
		}

		// The source name is prefixed with "来自" ("from").
		mSourceTextView.setText("来自" + mStatus.getSource().getName());
		// Concatenating with "" turns the count into text before setText receives it.
		mRepostButton.setText("" + mStatus.getRepostsCount());
		mCommentButton.setText("" + mStatus.getCommentsCount());

	}

	/**
	 * This screen starts no tasks, so the callback has nothing to handle.
	 */
	@Override
	public void onTaskFinished(Object object) {

	}

	@Override
	public void onClick(View v) {
		// Both picture views open the original-size URL, while the screen itself displays the
		// bmiddle size.
		switch (v.getId()) {
		case R.id.sina_weibo_detail_layout_content_pic_imageview:
			Utility.showSinaImageViewActivity(this, mStatus.getOriginalPic());
			break;
		case R.id.sina_weibo_detail_layout_subpic_imageview:
			Utility.showSinaImageViewActivity(this, mStatus.getRetweetedStatus()
					.getOriginalPic());
			break;
		case R.id.sina_weibo_detail_layout_repost_button:
			Utility.showSinaWeiboRepostActivity(this, mStatus.getId());
			break;
		case R.id.sina_weibo_detail_layout_comment_button:
			Utility.showSinaWeiboCommentListActivity(this, mStatus.getId());
			break;
		}
		// Runs after the switch for every click, so the base activity also sees each click.
		super.onClick(v);
	}

}
