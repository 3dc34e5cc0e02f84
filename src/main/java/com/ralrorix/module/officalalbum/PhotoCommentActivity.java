/*
 * Shows and posts comments for one photo. onCreate finds the views, attaches listeners, then init
 * reads the photo id and owner name from the Intent, attaches an empty adapter and starts a
 * CommentsTask. Every task reports to onTaskFinished, which dispatches on the task id. A send
 * click validates the input and runs CommentsCreateTask; on success it prepends the new comment
 * and starts a StatusesRepostTask announcing it. Tapping a row opens that commenter's zone.
 */
package com.ralrorix.module.officalalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.buzz.StatusesRepostTask;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class PhotoCommentActivity extends CommonActivity implements InitData, AdapterView.OnItemClickListener{
	
	private static final String TAG = PhotoCommentActivity.class.getSimpleName();
	/**
	 * The same type value is sent when listing and when creating, so both tasks address the same
	 * comment set for this photo.
	 */
	private static final String COMMENTS_TYPE_PHOTO = "2";
	
	private ListView mCommentListView;
	private EditText mInputEditText;
	private Button mCommentButton;
	private ImageView mPromptImageView;
	
	private PhotoCommentAdapter mPhotoCommentAdapter;
	
	private String mPhotoId;
	private String mUserName;
	/**
	 * Holds the last validated input. isCorrectLength sets it just before the create task runs,
	 * and doBuzzCreatTask reads it again once the create succeeds.
	 */
	private String mCommentContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_comment_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mCommentListView = (ListView)findViewById(R.id.photo_comment_layout_comment_listview);
		mInputEditText = (EditText)findViewById(R.id.photo_comment_layout_input_edittext);
		mCommentButton = (Button)findViewById(R.id.photo_comment_layout_comment_button);
		mPromptImageView = (ImageView)findViewById(R.id.photo_comment_layout_prompt_imageview);
	}

	@Override
	public void setListeners() {
		mCommentButton.setOnClickListener(this);
		mCommentListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.comment));
		
		Intent intent = getIntent();
		// Either extra may be absent, leaving the field null. A null photo id makes CommentsTask
		// omit source_id.
		mPhotoId = intent.getStringExtra("extra_photo_id");
		mUserName = intent.getStringExtra("extra_user_name");
		// The adapter keeps this list and mutates it in place, so later results are added to it
		// rather than replacing it.
		mPhotoCommentAdapter = new PhotoCommentAdapter(new ArrayList<Comments>());
		mCommentListView.setAdapter(mPhotoCommentAdapter);
		
		doCommentsTask();
	}

	private void doCommentsTask() {
		CommentsTask task = new CommentsTask();
		task.setType(COMMENTS_TYPE_PHOTO);
		task.setSourceId(mPhotoId);
		executeTask(task, this);
	}
	
	private void doCommentsCreateTask(){
		if(isCorrectLength()){
			CommentsCreateTask task = new CommentsCreateTask();
			task.setSourceId(mPhotoId);
			task.setText(mCommentContent);
			task.setType(COMMENTS_TYPE_PHOTO);
			executeTask(task, this);
		}
	}
	
	/**
	 * The buzz text joins a fixed prefix, the photo owner's name, a fixed separator and the
	 * comment content. The new comment's id is sent as the source id, with type "3".
	 */
	private void doBuzzCreatTask(String sourceId){
		String buzzText = "评论了" + mUserName + "的图片：" + mCommentContent;
		StatusesRepostTask task = new StatusesRepostTask();
		task.setText(buzzText);
		task.setType("3");
		task.setSourceId(sourceId);
		executeTask(task,this);
	}
	
	/**
	 * Validates the input box and, as a side effect, copies its text into mCommentContent. For
	 * example, 141 characters shows the too-long toast and returns false, and 0 shows the empty
	 * toast. Anything from 1 to 140 clears the box, hides the keyboard and returns true.
	 */
	private boolean isCorrectLength(){
		boolean isCorrect = false;
		mCommentContent = mInputEditText.getText().toString();
		int len = mCommentContent.length();
		if(len > 140) {
			showToast(getString(R.string.input_no_more));
		} else if(len == 0) {
			showToast(getString(R.string.input_is_empty));
		} else {
			mInputEditText.setText("");
			hideSoftKeyboard();
			isCorrect = true;
		}
		return isCorrect;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_comment_layout_comment_button:
			doCommentsCreateTask();
			break;
		default:
			break;
		}
		
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Comments comment = (Comments)parent.getItemAtPosition(position);
		Utility.showZoneActivity(this, comment.getUser().getId());
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask)object;
		Response resp = task.getResponse();
		// A missing response is only logged, so the list and the prompt image stay as they were.
		if(resp == null){
			LogUtil.log(TAG, "response is null");
		} else {
			switch (task.getTaskId()) {
			case TaskID.COMMENTS_TASK:
				if(resp.getStatusCode() == Response.OK){
					// The parsed comments are appended to the adapter's current items. The prompt
					// image shows only when the list is still empty afterwards.
					mPhotoCommentAdapter.setArrayList(Comments.constructComments(resp.asJsonObject()));
					mPhotoCommentAdapter.notifyDataSetChanged();
					if(!mPhotoCommentAdapter.isEmpty())
						mPromptImageView.setVisibility(View.GONE);
					else 
						mPromptImageView.setVisibility(View.VISIBLE);
				}
				break;
			case TaskID.COMMENTS_CREATE_TASK:
				if(resp.getStatusCode() == Response.OK){
					// The server's answer is parsed as the created comment. Its id feeds the
					// repost, and the comment is inserted at the top of the list, so the empty
					// prompt is hidden.
					Comments comment = new Comments(resp.asJsonObject());
					doBuzzCreatTask(comment.getId());
					mPromptImageView.setVisibility(View.GONE);
					mPhotoCommentAdapter.addArrayList(comment);
					mPhotoCommentAdapter.notifyDataSetChanged();
					showToast(getString(R.string.comment_success));
				}
				break;
			default:
				break;
			}
		}
	}

}
