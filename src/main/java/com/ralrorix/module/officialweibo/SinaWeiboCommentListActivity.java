/*
 * Lists the comments on one Sina Weibo status. They load under a wait dialog when the screen opens
 * and reload whenever the comment screen it opens returns RESULT_OK. The title-bar button opens
 * that screen for a new comment. A long press stores the comment's id and row, then offers reply
 * only, or reply and delete when the comment's author id matches the stored sina_uid. Reply opens
 * the comment screen in reply mode, and delete sends a destroy task whose success removes the
 * stored row from the adapter without reloading.
 */
package com.ralrorix.module.officialweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.sinamodel.Comment;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * 主要是显示某条新浪微博消息的评论信息
 * 
 */
public class SinaWeiboCommentListActivity extends CommonActivity implements InitData, AdapterView.OnItemLongClickListener {
    
    private static final String TAG = SinaWeiboCommentListActivity.class.getSimpleName();
    
    public static final String EXTRA_ID = "extra_id";
    
    /**
     * Ids for the long-press menus: reply only for others' comments, and reply plus delete for the
     * user's own.
     */
    private static final int DIALOG_OTHER_COMMENT_OPERAT = 0;
    private static final int DIALOG_SELF_COMMENT_OPERAT = 1;
    
    private ListView mListView;
    private SinaWeiboCommentAdapter mAdapter;
    private ImageView promptImageView;
    
    private String mId;
    /**
     * Set on each long press and read later by the menu callbacks and the destroy result, so both
     * refer to the last pressed comment.
     */
    private String mCid;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sina_weibo_comment_layout);
        getViews();
        setListeners();
        init();
    }
    
    @Override
    public void getViews() {
        mListView = (ListView) findViewById(R.id.sina_weibo_comment_layout_listview);
        promptImageView = (ImageView) findViewById(R.id.sina_weibo_comment_layout_prompt_imageview);
    }
    
    @Override
    public void setListeners() {
        mListView.setOnItemLongClickListener(this);
    }
    
    @Override
    public void init() {
        mId = getIntent().getStringExtra(EXTRA_ID);
        initTitlebar(getString(R.string.comment_weibo));
        mTitlebarRightButton.setVisibility(View.VISIBLE);
        mTitlebarRightButton.setText(getString(R.string.comment));
        mTitlebarRightButton.setOnClickListener(this);
        showDialog(DIALOG_PLEASE_WAIT);
        doSinaCommentsShowTask();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_layout_right_button:
                // A null comment id and false open the composer for a new comment on this status;
                // its result comes back through onActivityResult.
                Utility.showSinaWeiboCommentActivity(this, mId, null, 10, false);
                break;
            default:
                break;
        }
        super.onClick(v);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen returning RESULT_OK causes a full reload of the comment list.
        if (resultCode == Activity.RESULT_OK) {
            doSinaCommentsShowTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Comment comment = (Comment) parent.getItemAtPosition(position);
        mCid = comment.getId() + "";
        mPosition = position;
        String uid = comment.getUser().getId();
        // The author id is compared with the stored sina_uid; an empty author id always gets the
        // reply-only menu.
        if (!TextUtils.isEmpty(uid) && uid.equals(mAppPreference.getString("sina_uid"))) {
            showDialog(DIALOG_SELF_COMMENT_OPERAT);
        } else {
            showDialog(DIALOG_OTHER_COMMENT_OPERAT);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
    
    private void doSinaCommentsShowTask() {
        SinaCommentsShowTask sinaCommentsShowTask = new SinaCommentsShowTask();
        sinaCommentsShowTask.setId(mId);
        executeTask(sinaCommentsShowTask, this);
    }
    
    /**
     * 删除一条评论
     */
    private void doSinaCommentsDestroyTask() {
        SinaCommentsDestroyTask sinaCommentsDestroyTask = new SinaCommentsDestroyTask();
        sinaCommentsDestroyTask.setCid(mCid);
        executeTask(sinaCommentsDestroyTask, this);
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // The activity keeps each dialog after it is first created, so the callbacks read mCid
        // when tapped rather than when the dialog was built, and still act on the current
        // selection.
        AlertDialog alertDialog = null;
        switch (id) {
            case DIALOG_OTHER_COMMENT_OPERAT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                CharSequence[] items = {getString(R.string.reply)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.showSinaWeiboCommentActivity(SinaWeiboCommentListActivity.this, mId, mCid, 10, true);
                        dialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setTitle(getString(R.string.comment));
                break;
            case DIALOG_SELF_COMMENT_OPERAT:
                builder = new AlertDialog.Builder(this);
                CharSequence[] items2 = {getString(R.string.reply), getString(R.string.delete)};
                builder.setItems(items2, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is reply; any other item is delete.
                        if (which == 0) {
                            Utility.showSinaWeiboCommentActivity(SinaWeiboCommentListActivity.this, mId, mCid, 10, true);
                        } else {
                            doSinaCommentsDestroyTask();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setTitle(getString(R.string.comment));
                break;
            default:
                // Other ids, such as the wait dialog, are created by the base class.
                return super.onCreateDialog(id);
        }
        return alertDialog;
    }
    
    @Override
    public void onTaskFinished(Object object) {
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();
        if (resp == null) {
            LogUtil.log(TAG, "response is null");
            removeDialog(DIALOG_PLEASE_WAIT);
        } else {
            switch (task.getTaskId()) {
                case TaskID.SINA_COMMENTS_SHOW_TASK:
                    // Each load replaces the adapter, and the prompt image shows only when there
                    // are no comments.
                    removeDialog(DIALOG_PLEASE_WAIT);
                    if (resp.getStatusCode() == Response.OK) {
                        ArrayList<Comment> comments = Comment.constructComments(resp.asJsonObject());
                        mAdapter = new SinaWeiboCommentAdapter(comments);
                        mListView.setAdapter(mAdapter);
                        if (comments.size() == 0) {
                            promptImageView.setVisibility(View.VISIBLE);
                        } else {
                            promptImageView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case TaskID.SINA_COMMENTS_DESTROY_TASK:
                    if (resp.getStatusCode() == Response.OK) {
                        // Removes the row saved at the long press locally instead of reloading; no
                        // wait dialog is shown for a delete.
                        mAdapter.removeItemAtPosition(mPosition);
                        mAdapter.notifyDataSetChanged();
                        showToast(getString(R.string.delete) + getString(R.string.success));
                    } else {
                        showToast(getString(R.string.delete) + getString(R.string.failure));
                    }
                    break;
            }
        }
    }
}
