/*
 * Collects up to 140 characters of text and sends it as a comment on a status, a reply to one of
 * its comments, or a repost followed by a comment. onCreate runs getViews, setListeners and init
 * in that order, so the views and the title-bar button exist before init reads the intent extras
 * and sets them up. The send click stores the text in the shared status field and starts one task.
 * onTaskFinished receives each result and chains a successful repost into a comment creation. A
 * comment or reply answered with HTTP 200 sets RESULT_OK and finishes, and the wait dialog shown
 * at send time is removed by whichever result ends the flow.
 */
package com.ralrorix.module.buzz;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.module.officalalbum.Comments;
import com.ralrorix.module.officalalbum.CommentsCreateTask;
import com.ralrorix.module.officalalbum.CommentsReplyTask;
import com.ralrorix.niurenku.R;

import java.net.HttpURLConnection;

/**
 * 微博评论或转发
 * 1、评论：
 * 1.1、直接评论微博
 * 1.2、评论微博的评论（回复评论）
 * 2、转发：转发微博后再评论
 */
public class BuzzCommentActivity extends CommonActivity implements InitData, TextWatcher {

	/**   
	 * 微博或照片ID
	 */
	public static final String EXTRA_STATUS_ID = "extra_status_id";
	
	/**
	 * 评论或转发内容
	 */
	private String status;
	
	/**
	 * 微博或照片ID
	 */
	private String statusId;
	
	/**
	 * 评论内容
	 */
	private EditText mInputEditText;
	
	/**
	 * 最大输入长度
	 */
	private TextView mMaxLengthTextView;
	
	/**
	 * 是否同时转发
	 */
	private CheckBox mWhetherCommentCheckBox;

	/**
	 * 是否回复评论
	 */
	private boolean isReplyComment;
	
	/**
	 * 评论类型－微博或照片
	 */
	private static final String COMMENT_TYPE_STATUS = "1";
	
	/**
	 * 转发微博
	 */
	private static final String REPOST_BUZZ = "2";
	
	/**
	 * 被回复的微博评论
	 */
	private Comments comment;
	
	/**
	 * 评论回复
	 */
	public static final String EXTRA_COMMENT = "extra_comment";
	
	/**
	 * Boolean extra that defaults to false; when true the title reads reply plus comment and the
	 * repost checkbox is hidden. The reply request itself is chosen by whether EXTRA_COMMENT is
	 * non-null, not by this flag.
	 */
	public static final String EXTRA_IS_REPLY_COMMENT = "extra_is_reply_comment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_repost_layout);
		
		// getViews must run first because setListeners and init both dereference the fields it
		// fills.
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mInputEditText = (EditText) findViewById(R.id.sina_weibo_repost_layout_input_edittext);
		mMaxLengthTextView = (TextView) findViewById(R.id.sina_weibo_repost_layout_max_length_textview);
		mWhetherCommentCheckBox = (CheckBox) findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox);
	}

	@Override
	public void setListeners() {
		mInputEditText.addTextChangedListener(this);
	}

	@Override
	public void init() {
		statusId = getIntent().getStringExtra(EXTRA_STATUS_ID);
		// Null when the extra is absent; onClick uses that null to choose a plain comment over a
		// reply.
		comment = (Comments) getIntent().getSerializableExtra(EXTRA_COMMENT);
		isReplyComment = getIntent().getBooleanExtra(EXTRA_IS_REPLY_COMMENT, false);
		
		if (isReplyComment) {
			initTitlebar(getString(R.string.reply) + getString(R.string.comment));
			mWhetherCommentCheckBox.setVisibility(View.GONE);
		} else {
			initTitlebar(getString(R.string.buzz) + getString(R.string.comment));
			mTitlebarRightButton.setText(getString(R.string.comment));
			mWhetherCommentCheckBox.setBackgroundResource(R.drawable.selector_repost_to_my_buzz_btn);
			// In status mode the checkbox stays visible and is labelled as repost; checking it
			// makes the send click repost first.
			mWhetherCommentCheckBox.setText(R.string.repost);
		}
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setOnClickListener(this);
		// Starts disabled; onTextChanged enables it only while the text holds 1 to 140 characters.
		mTitlebarRightButton.setEnabled(false);
	}

	/**
	 * 转发微博或照片
	 */
	private void doStatusesRepostTask() {
		StatusesRepostTask statusesTask = new StatusesRepostTask();
		statusesTask.setSourceId(statusId);
		statusesTask.setText(status);
		statusesTask.setType(REPOST_BUZZ);
		executeTask(statusesTask, this);
	}
	
	/**
	 * 评论微博或照片
	 */
	private void doCommentsCreateTask() {
		CommentsCreateTask task = new CommentsCreateTask();
		task.setSourceId(statusId);
		task.setText(status);
		task.setType(COMMENT_TYPE_STATUS);
		executeTask(task, this);
	}
	
	
	/**
	 * 评论回复
	 */
	private void doCommentsReplyTask() {
		CommentsReplyTask task = new CommentsReplyTask();
		task.setSourceId(statusId);
		// comment must be non-null here; onClick only calls this method when it is.
		task.setCommentId(comment.getId());
		// The sent text is the reply label, a space, the author's name (or the author's id when
		// the name is empty), then ": " and the typed text, e.g. label + " N: T" for name N and
		// text T.
		String text = getString(R.string.reply);
		if (TextUtils.isEmpty(comment.getUser().getName())) {
			text = text + " " + comment.getUser().getId(); 
		} else {
			text = text + " " + comment.getUser().getName(); 
		}
		text = text + ": " + status;
		task.setText(text);
		task.setType(COMMENT_TYPE_STATUS);
		executeTask(task, this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_layout_right_button:	// 发送
			showDialog(DIALOG_PLEASE_WAIT);
			// The wait dialog is shown before any request and stays up across the
			// repost-then-comment chain. The result branches that end the flow remove it.
			status = mInputEditText.getText().toString();
			// When checked only the repost is sent now; the comment with the same status text
			// follows from onTaskFinished after the repost succeeds.
			if (mWhetherCommentCheckBox.isChecked()) {
				doStatusesRepostTask();
			} else {
				if (comment == null) {
					doCommentsCreateTask();
				} else {
					doCommentsReplyTask();
				}
			}
			break;

		default:
			break;
		}
		
		// Every click, including send, is also passed to the base class after this handling.
		super.onClick(v);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = mInputEditText.getText().toString();
		int length = text.length();
		// Example: 100 characters show 40 in gray with send enabled; 0 characters show 140 with
		// send disabled; 150 characters go to the else branch.
		if (length <= 140) {
			mMaxLengthTextView.setTextColor(getResources().getColor(R.color.gray));
			length = 140 - length;
			// An empty text can't be sent.
			mTitlebarRightButton.setEnabled(text.length() > 0);
			
		} else {
			// Over the limit the counter shows the excess, e.g. 150 characters show 10 in red,
			// never a negative number.
			length = length - 140;
			mMaxLengthTextView.setTextColor(Color.RED);
			if (mTitlebarRightButton.isEnabled()) {
				mTitlebarRightButton.setEnabled(false);
			}
		}
		mMaxLengthTextView.setText(String.valueOf(length));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		
		// A null response only removes the wait dialog, with no toast, leaving the screen open.
		if(resp!=null){
			switch (task.getTaskId()) {
			case TaskID.STATUSES_REPOST_TASK:	// 转发
				// Only exactly 200 counts as success; the wait dialog stays up while the follow-up
				// comment is sent.
				if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {
					// 转发成功后评论
					doCommentsCreateTask();
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
					showToast(getString(R.string.comment) + getString(R.string.repost) + getString(R.string.failure));
				}
				break;

			case TaskID.COMMENTS_CREATE_TASK:	// 评论
				removeDialog(DIALOG_PLEASE_WAIT);
				if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {
					showToast(getString(R.string.comment) + getString(R.string.success));
					// RESULT_OK makes BuzzCommentListActivity reload its list in onActivityResult.
					setResult(RESULT_OK);
					finish();
				} else {
					// On failure the screen stays open with the text kept, so the user can send
					// again.
					showToast(getString(R.string.comment) + getString(R.string.failure));
				}
				break;
			case TaskID.COMMENTS_REPLY_TASK:	// 回复
				removeDialog(DIALOG_PLEASE_WAIT);
				if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {
					showToast(getString(R.string.reply) + getString(R.string.success));
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(getString(R.string.reply) + getString(R.string.failure));
				}
				break;
			}
						
		} else {
			removeDialog(DIALOG_PLEASE_WAIT);
		}
	}
}
