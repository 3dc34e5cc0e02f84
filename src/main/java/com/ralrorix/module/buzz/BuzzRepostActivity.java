/*
 * Reposts the buzz whose id arrives in the intent and can also post the same text as a comment on
 * it. The text field drives a counter that counts down from 140 and toggles the title-bar send
 * button. A click stores the text in status and starts StatusesRepostTask. onTaskFinished
 * dispatches on the task id: after a successful repost it either starts CommentsCreateTask with
 * the same id and text or closes the screen. The wait dialog shown at click time is removed only
 * when the last step ends.
 */
package com.ralrorix.module.buzz;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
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
import com.ralrorix.module.officalalbum.CommentsCreateTask;
import com.ralrorix.niurenku.R;

/**
 * 微博转发界面
*
 */
public class BuzzRepostActivity extends CommonActivity implements InitData, TextWatcher {

	/**
	 * Intent extra key for the id of the buzz to repost; init reads it once into mId, which both
	 * tasks send as their source id.
	 */
	public static final String EXTRA_ID="extra_id";
	/**
	 * Sent as the type of the repost task.
	 */
	private static final String REPOST_BUZZ="2";
	/**
	 * Sent as the type of the comment task.
	 */
	private static final String COMMENT_TYPE_STATUS="1";
	private EditText mInputEditText;
	private TextView mMaxLengthTextView;
	private CheckBox mWhetherCommentCheckBox;
	private String mId;
	/**
	 * Text taken at click time, so the repost and the later comment carry the same words even if
	 * the field is edited while the tasks run.
	 */
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_repost_layout);
		
		// Views must be found before listeners are attached, and init uses the title bar, so this
		// order matters.
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mInputEditText=(EditText) findViewById(R.id.sina_weibo_repost_layout_input_edittext);
		mMaxLengthTextView=(TextView) findViewById(R.id.sina_weibo_repost_layout_max_length_textview);
		mWhetherCommentCheckBox=(CheckBox) findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox);
	}

	@Override
	public void setListeners() {
		mInputEditText.addTextChangedListener(this);
	}

	@Override
	public void init() {
		mId=getIntent().getStringExtra(EXTRA_ID);		
		
		initTitlebar(getString(R.string.repost)+getString(R.string.buzz));
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setOnClickListener(this);
		// The button starts disabled and the first text change enables it, so an untouched field
		// cannot be sent; clearing the field to 0 characters still counts as within the limit and
		// enables it.
		mTitlebarRightButton.setEnabled(false);
	}
	
	private void doStatusesRepostTask(){
		StatusesRepostTask task=new StatusesRepostTask();
		task.setSourceId(mId);
		task.setText(status);
		task.setType(REPOST_BUZZ);
		executeTask(task, this);
	}	
	
	private void doCommentsCreateTask(){
		CommentsCreateTask task=new CommentsCreateTask();
		task.setSourceId(mId);
		task.setText(status);
		task.setType(COMMENT_TYPE_STATUS);
		executeTask(task, this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_bar_layout_right_button:
			// The wait dialog stays up across the repost and the optional comment, and
			// onTaskFinished removes it.
			showDialog(DIALOG_PLEASE_WAIT);
			status=mInputEditText.getText().toString();
			doStatusesRepostTask();
			break;
		default:
			break;
		}
		super.onClick(v);
	}	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field, so len is the full text length after the edit.
		String text = mInputEditText.getText().toString();	    
	    int len=text.length();
        // Positive numbers show both room left and overflow. For 100 characters the counter shows
        // 40 in gray and send is on. For 150 it shows 10 in red and send is off.
        if(len<=140){
			len=140-len;
			mMaxLengthTextView.setTextColor(getResources().getColor(R.color.gray));
			if(mTitlebarRightButton.isEnabled()==false){
				mTitlebarRightButton.setEnabled(true);
			}
		}else{
			len=len-140;
			mMaxLengthTextView.setTextColor(Color.RED);
			if(mTitlebarRightButton.isEnabled()==true){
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
		// A null response ends the flow quietly: the dialog goes, no toast shows and the screen
		// stays open.
		BaseTask task=(BaseTask)object;
		Response resp=task.getResponse();
		if(resp==null){
			removeDialog(DIALOG_PLEASE_WAIT);
			return;
		}else{
			switch(task.getTaskId()){
			// comment created
			case TaskID.COMMENTS_CREATE_TASK:
				if(resp.getStatusCode() == Response.OK){
					removeDialog(DIALOG_PLEASE_WAIT);
					showToast(getString(R.string.repost)+getString(R.string.success));
					// The screen closes only on success; on failure it stays open with the text,
					// so the user can send again.
					finish();
				}else{
					removeDialog(DIALOG_PLEASE_WAIT);
					showToast(getString(R.string.repost)+getString(R.string.failure));
				}
				break;
			// status reposted
			case TaskID.STATUSES_REPOST_TASK:
				if(resp.getStatusCode() == Response.OK){					
					// The comment is made only after the repost succeeds. The dialog stays up, and
					// the COMMENTS_CREATE_TASK branch later ends the flow.
					if(mWhetherCommentCheckBox.isChecked()){
						doCommentsCreateTask();
					}else{
						removeDialog(DIALOG_PLEASE_WAIT);
						showToast(getString(R.string.repost)+getString(R.string.success));
						finish();
					}					
				}else{
					removeDialog(DIALOG_PLEASE_WAIT);
					showToast(getString(R.string.repost)+getString(R.string.failure));
				}
				break;
			default:break;
			}
		}
	}
}
