/*
 * Shows the comments of one status and lets the user add, reply to or delete them. init loads the
 * list with CommentsTask behind the wait dialog, and onTaskFinished builds a fresh
 * PhotoCommentAdapter from each list response. The right title button opens the comment screen
 * with no comment; a long press stores the chosen comment and its position in shared fields and
 * opens a dialog whose entries open the reply screen or delete. A RESULT_OK from the comment
 * screen reloads the whole list, and a successful delete removes the stored position from the
 * adapter.
 */
package com.ralrorix.module.buzz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.officalalbum.Comments;
import com.ralrorix.module.officalalbum.CommentsDestroyTask;
import com.ralrorix.module.officalalbum.CommentsTask;
import com.ralrorix.module.officalalbum.PhotoCommentAdapter;
import com.ralrorix.niurenku.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 微博评论列表
 */
public class BuzzCommentListActivity extends CommonActivity implements 
				InitData, AdapterView.OnItemLongClickListener {

	/**
	 * 微博或照片ID
	 */
	public static final String EXTRA_ID = "extra_id";
	
	/**
	 * 微博ID
	 */
	private String statusId;
	
	/**
	 * ListView
	 */
	private ListView mListView;
	
	/**
	 * Adapter
	 */
	private PhotoCommentAdapter mAdapter;
	
	/**
	 * 评论类型－微博
	 */
	private static final String COMMENT_TYPE_STATUS = "1";
	
	/**
	 * 评论对象
	 */
	private Comments comment;
	
	/**
	 * 当前选中评论位置
	 */
	private int mPosition;
	
	/**
	 * 提示图片（当评论列表为空时显示）
	 */
	private ImageView promptImageView;
	
	/**
	 * Dialog id for another user's comment, which offers only reply.
	 */
	private static final int DIALOG_OTHER_COMMENT_OPERAT = 0;
	
	/**
	 * Dialog id for the current user's own comment, which offers reply and delete.
	 */
	private static final int DIALOG_SELF_COMMENT_OPERAT = 1;
	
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
		statusId = getIntent().getStringExtra(EXTRA_ID);
		
		initTitlebar(getString(R.string.buzz) + getString(R.string.comment));
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setText(getString(R.string.comment));
		mTitlebarRightButton.setOnClickListener(this);
		
		// The wait dialog is shown only for this first load; reloads from onActivityResult run
		// without it.
		showDialog(DIALOG_PLEASE_WAIT);
		doCommentsTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_layout_right_button:	// 评论
			// Passes no comment and a false reply flag, so the comment screen sends a plain
			// comment or a repost followed by a comment.
			Utility.showBuzzCommentActivity(this, statusId, null, 10, false);
			break;

		default:
			break;
		}
		
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code reloads; the comment screen sets RESULT_OK only after a successful
		// comment or reply.
		if (resultCode == RESULT_OK) {	// 成功
			doCommentsTask();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Both values are kept in fields because the dialog listeners and the delete result read
		// them later.
		comment = (Comments) parent.getItemAtPosition(position);
		mPosition = position;
		
		String uid = comment.getUser().getId();
		if (isCurrentUser(uid)) {	// 当前用户评论
			showDialog(DIALOG_SELF_COMMENT_OPERAT);	// 删除、回复对话框
		} else {	// 其他用户评论
			showDialog(DIALOG_OTHER_COMMENT_OPERAT);	// 回复对话框
		}
		
		// Returning false reports the long press as not consumed.
		return false;
	}

	
	/**
	 * 获取微博评论列表任务
	 */
	private void doCommentsTask() {
		CommentsTask task = new CommentsTask();
		task.setSourceId(statusId);
		task.setType(COMMENT_TYPE_STATUS);
		executeTask(task, this);
	}
	
	/**
	 * 删除评论
	 */
	private void doCommentsDestroyTask() {
		CommentsDestroyTask task = new CommentsDestroyTask();
		// Deletes the comment from the most recent long press.
		task.setId(comment.getId());
		executeTask(task, this);
	}
	
	/**
	 * Dialogs opened with showDialog are kept and reused by the activity, so the listeners read
	 * the comment field at click time and always act on the latest long-pressed comment.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		CharSequence[] items;
		switch (id) {
		case DIALOG_OTHER_COMMENT_OPERAT:
			items = new CharSequence[] { getString(R.string.reply) };
			alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Reply flag true with the chosen comment, so the comment screen sends a reply
					// prefixed with that author's name.
					Utility.showBuzzCommentActivity(BuzzCommentListActivity.this,
							statusId, comment, 10, true);
					dialog.dismiss();
				}
			});
			dialog = alertBuilder.create();
			dialog.setTitle(getString(R.string.comment));
			break;
			
		case DIALOG_SELF_COMMENT_OPERAT:
			items = new CharSequence[] { getString(R.string.reply), getString(R.string.delete) };
			alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Index 0 is the first entry, reply; index 1 is delete.
					if (item == 0) {	// 回复
						Utility.showBuzzCommentActivity(BuzzCommentListActivity.this,
								statusId, comment, 10, true);
					} else {			// 删除
						doCommentsDestroyTask();
					}
					dialog.dismiss();
				}
			});
			dialog = alertBuilder.create();
			dialog.setTitle(getString(R.string.comment));
			break;
			
		default:
			// Other ids, including DIALOG_PLEASE_WAIT shown in init, are left to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		
		if(resp!=null){
			switch (task.getTaskId()) {
			case TaskID.COMMENTS_TASK:	// 微博评论列表
				// The dialog is removed on any list result; on a non-200 status the current list
				// stays as it was, with no message.
				removeDialog(DIALOG_PLEASE_WAIT);
				if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {
					ArrayList<Comments> comments = Comments.constructComments(resp.asJsonObject());
					// A new adapter per load replaces the whole list, so a reload after a new
					// comment shows fresh data.
					mAdapter = new PhotoCommentAdapter(comments);
					mListView.setAdapter(mAdapter);
					
					// Example: a response with zero comments shows the prompt image over the empty
					// list.
					if (comments.size() == 0) {
						promptImageView.setVisibility(View.VISIBLE);
					} else {
						promptImageView.setVisibility(View.GONE);
					}
				}
				break;
				
			case TaskID.COMMENTS_DESTROY_TASK:	// 删除评论
				if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {	// 删除成功
					// mPosition is the long-pressed position, so this holds only while the list
					// has not been reloaded between the long press and this result.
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
