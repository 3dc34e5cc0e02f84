/*
 * Composes a comment, a reply to a comment, or a repost of a Sina Weibo status, chosen by the
 * intent extras and a checkbox. init reads the status id and an optional comment id, sets the
 * title, and hides the repost checkbox when a comment id is given. The title-bar button then sends
 * one of three tasks with the typed text. A text watcher keeps a 140-character counter and enables
 * the send button only within that limit. On success each task sets RESULT_OK and closes the
 * screen so the opener can reload; on failure the screen stays open with the text kept for another
 * try.
 */
package com.ralrorix.module.officialweibo;

import android.app.Activity;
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
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.R;

/**
 * 新浪微博评论Activity
 * 
 */
public class SinaWeiboCommentActivity extends CommonActivity implements InitData, TextWatcher {
    
    private static final String TAG = SinaWeiboCommentActivity.class.getSimpleName();
    
    /**
     * Intent keys: the status id, the id of the comment being replied to, and whether the title
     * reads as a reply.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_CID = "extra_cid";
    public static final String EXTRA_IS_REPLY_COMMENT = "extra_is_reply_comment";
    
    private EditText mInputEditText;
    private TextView mMaxLengthTextView;
    private CheckBox mWhetherCommentCheckBox;
    
    private String mId; // 微博id
    private String mCid; // 评论id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sina_weibo_repost_layout);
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
        mId = getIntent().getStringExtra(EXTRA_ID);
        mCid = getIntent().getStringExtra(EXTRA_CID);
        if (getIntent().getBooleanExtra(EXTRA_IS_REPLY_COMMENT, false)) {
            initTitlebar(getString(R.string.reply_comment));
        } else {
            initTitlebar(getString(R.string.comment));
        }
        // The send button is wired to this activity's onClick and stays disabled until the first
        // text change.
        mTitlebarRightButton.setVisibility(View.VISIBLE);
        mTitlebarRightButton.setOnClickListener(this);
        // A comment id means replying to a comment, which has no repost option, so the checkbox is
        // hidden and the reply path is used.
        if (!TextUtils.isEmpty(mCid)) {
            mWhetherCommentCheckBox.setVisibility(View.GONE);
        }
        mWhetherCommentCheckBox.setBackgroundResource(R.drawable.selector_repost_to_my_weibo_btn);
        mWhetherCommentCheckBox.setText(R.string.repost);
        mTitlebarRightButton.setEnabled(false);
    }
    
    /**
     * 评论一条新浪微博消息
     */
    private void doSinaCommentsCreateTask(String comment) {
        SinaCommentsCreateTask sinaCommentsCreateTask = new SinaCommentsCreateTask();
        sinaCommentsCreateTask.setId(mId);
        sinaCommentsCreateTask.setComment(comment);
        executeTask(sinaCommentsCreateTask, this);
    }
    
    /**
     * 回复一条评论的信息
     */
    private void doSinaCommentsReplyTask(String comment) {
        SinaCommentsReplyTask sinaCommentsReplyTask = new SinaCommentsReplyTask();
        sinaCommentsReplyTask.setCid(mCid);
        sinaCommentsReplyTask.setId(mId);
        sinaCommentsReplyTask.setComment(comment);
        executeTask(sinaCommentsReplyTask, this);
    }
    
    /**
     * 转发一条新浪微博消息
     * 
     * @param status
     *            转发的内容
     */
    private void doSinaStatusesRepostTask(String status) {
        SinaStatusesRepostTask sinaStatusesRepostTask = new SinaStatusesRepostTask();
        sinaStatusesRepostTask.setId(mId);
        sinaStatusesRepostTask.setIsComment("3");
        sinaStatusesRepostTask.setStatus(status);
        executeTask(sinaStatusesRepostTask, this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_layout_right_button:
                // onTaskFinished removes the wait dialog for every outcome, including a null
                // response.
                showDialog(DIALOG_PLEASE_WAIT);
                // A checked repost box sends the typed text as the new status; otherwise the
                // presence of a comment id picks a reply over a new comment.
                if (mWhetherCommentCheckBox.isChecked()) {
                    doSinaStatusesRepostTask(mInputEditText.getText().toString());
                } else {
                    if (TextUtils.isEmpty(mCid)) {
                        doSinaCommentsCreateTask(mInputEditText.getText().toString());
                    } else {
                        doSinaCommentsReplyTask(mInputEditText.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the remaining characters up to 140 and the overflow in red beyond that. For
        // example, 120 characters show 20 in gray with send enabled, and 150 show 10 in red with
        // send disabled. An emptied field counts as 0 and leaves send enabled.
        int len = mInputEditText.getText().toString().length();
        if (len <= 140) {
            len = 140 - len;
            mMaxLengthTextView.setTextColor(getResources().getColor(R.color.gray));
            if (!mTitlebarRightButton.isEnabled()) {
                mTitlebarRightButton.setEnabled(true);
            }
        } else {
            len = len - 140;
            mMaxLengthTextView.setTextColor(Color.RED);
            if (mTitlebarRightButton.isEnabled()) {
                mTitlebarRightButton.setEnabled(false);
            }
        }
        mMaxLengthTextView.setText(String.valueOf(len));
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
    @Override
    public void onTaskFinished(Object object) {
        // A null response only ends the wait, so the user can press send again.
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();
        if (resp == null) {
            LogUtil.log(TAG, "response is null");
            removeDialog(DIALOG_PLEASE_WAIT);
        } else {
            switch (task.getTaskId()) {
                case TaskID.SINA_COMMENTS_CREATE_TASK:
                    removeDialog(DIALOG_PLEASE_WAIT);
                    if (resp.getStatusCode() == Response.OK) {
                        showToast(getString(R.string.comment) + getString(R.string.success));
                        // RESULT_OK lets the opening screen reload its comments before this screen
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(getString(R.string.comment) + getString(R.string.failure));
                    }
                    break;
                case TaskID.SINA_STATUSES_REPOST_TASK:
                    removeDialog(DIALOG_PLEASE_WAIT);
                    if (resp.getStatusCode() == Response.OK) {
                        // The repost task was started from this comment screen, so its toast joins
                        // the comment and repost labels.
                        showToast(getString(R.string.comment) + getString(R.string.repost) + getString(R.string.success));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(getString(R.string.comment) + getString(R.string.repost) + getString(R.string.failure));
                    }
                    break;
                case TaskID.SINA_COMMENTS_REPLY_TASK:
                    removeDialog(DIALOG_PLEASE_WAIT);
                    if (resp.getStatusCode() == Response.OK) {
                        showToast(getString(R.string.reply) + getString(R.string.success));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(getString(R.string.reply) + getString(R.string.failure));
                    }
                    break;
            }
        }
    }
}
