/*
 * Lets the user write a status of up to 140 characters, optionally attach a photo taken with the
 * camera or picked from an image-providing app, and publish it. The photo is decoded downscaled
 * and saved through ImageSDCard, and the saved path in mImagePath decides the route: with no path
 * the text goes out with StatusesUpdateTask, and with a path text and image go out with
 * StatusesUploadTask. onTaskFinished receives every task result and, when the Sina sync box is
 * ticked, follows a successful post with the matching Sina task before finishing. mSaysayText is
 * kept current by onTextChanged and read again by the task builders, and mUri links the camera
 * launch to its result.
 */
package com.ralrorix.module.zone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.zone.task.SinaStatusesUpdateTask;
import com.ralrorix.module.zone.task.SinaStatusesUploadTask;
import com.ralrorix.module.zone.task.StatusesUpdateTask;
import com.ralrorix.module.zone.task.StatusesUploadTask;
import com.ralrorix.niurenku.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 发表说说界面
 */
public class PublishStatusActivity extends CommonActivity implements TextWatcher, InitData,
        CompoundButton.OnCheckedChangeListener {
    static {
        // TAG is the log tag passed to LogUtil when a photo cannot be opened, set here in the
        // class's static initializer.
        TAG = PublishStatusActivity.class.getSimpleName();
    }
    /** 
     * 最大输入长度
     */
    private static final int MAX_LENGTH = 140;
    /** 
     * 拍照
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    /** 
     * 从相册中选取
     */
    private static final int REQUEST_CODE_GALLERY = 2;
    /** 
     * 对话框，选择拍照方式
     */
    private static final int DIALOG_CHOOSE_PHOTO_IN_WHERE = 0;
    private static final String TAG ;

    /** 
     * 输入框
     */
    private EditText mStatusInputEditText;
    /** 
     * 上传按钮
     */
    private Button mUploadPhotoButton;
    /** 
     * 新浪微博同步
     */
    private CheckBox mSinaWeiboSynchronizationCheckBox;
    /** 
     * 输入的字符数
     */
    private TextView mMaxInputLengthTextView;

    /** 
     * 显示照片的控件
     */
    private ImageView mPhotoPreviewImageView;
    /** 
     * 要显示的图片
     */
    private Bitmap mPic;
    /** 
     * URI
     */
    private Uri mUri;
    /** 
     * 输入的文本
     */
    private String mSaysayText;
    /** 
     * 图片路径
     */
    private String mImagePath;

    /**
     * The order matters: setListeners needs the views found by getViews, and init may start the
     * camera at once, so it runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_status_layout);
        getViews();
        setListeners();
        init();
    }

    /**
     * The camera writes to mUri, and this screen may be recreated while the camera is open, so
     * mUri is kept for its result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", mUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back under the same "uri" key used in onSaveInstanceState, so a capture result
        // delivered after recreation still finds the entry the camera wrote to.
        mUri = savedInstanceState.getParcelable("uri");
    }

    /** 
     * 获得视图控件句柄
     */
    public void getViews() {
        mStatusInputEditText = (EditText) findViewById(R.id.publish_status_layout_status_input_edittext);
        mUploadPhotoButton = (Button) findViewById(R.id.publish_status_layout_upload_photo_button);
        mPhotoPreviewImageView = (ImageView) findViewById(R.id.publish_status_layout_photo_preview_imageview);
        mSinaWeiboSynchronizationCheckBox = (CheckBox) findViewById(R.id.publish_status_layout_sina_weibo_synchronization_checkbox);
        mMaxInputLengthTextView = (TextView) findViewById(R.id.publish_status_layout_max_length_textview);
    }

    /** 
     * 绑定事件监听器
     */
    public void setListeners() {
        // This activity is its own text watcher, click listener and check listener, and the click
        // listener also serves the title bar button registered in init.
        mStatusInputEditText.addTextChangedListener(this);
        mUploadPhotoButton.setOnClickListener(this);
        mSinaWeiboSynchronizationCheckBox.setOnCheckedChangeListener(this);
    }

    /** 
     * 初始化操作
     */
    public void init() {
        initTitlebar(getString(R.string.say_say));
        // The publish button starts visible but disabled; typing between 1 and 140 characters or
        // loading a photo enables it.
        mTitlebarRightButton.setVisibility(View.VISIBLE);
        mTitlebarRightButton.setEnabled(false);
        mTitlebarRightButton.setOnClickListener(this);

        // Any extras at all make the screen open the camera immediately, and because a cancelled
        // capture finishes the screen, this entry acts as a capture-first flow.
        if (getIntent().getExtras() != null) {
            doCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                // Any camera result other than RESULT_OK closes the screen, whether the camera was
                // opened on launch or from the chooser dialog.
                if (resultCode == RESULT_OK) {
                    try {
                        // The photo is opened first, so one that can't be opened leaves the
                        // previous preview as it is. The previous preview bitmap is freed before a
                        // new photo replaces it, so retaking or repicking does not hold two
                        // decoded images.
                        InputStream in = getContentResolver().openInputStream(mUri);
                        if (mPic != null)
                            mPic.recycle();
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        // The stream is decoded subsampled instead of at full size, so both the
                        // preview and the saved copy that is later uploaded are the reduced image.
                        op.inSampleSize = 5;
                        op.inJustDecodeBounds = false;
                        mPic = BitmapFactory.decodeStream(in, null, op);
                        // The saved copy is named after the current time in milliseconds, and the
                        // returned path becomes mImagePath, which onClick uses to choose an upload
                        // over a plain text update.
                        mImagePath = new ImageSDCard().saveBitmapDrawable(new BitmapDrawable(mPic),
                                String.valueOf(System.currentTimeMillis()), ImageSDCard.ORIGIN);
                        mPhotoPreviewImageView.setImageBitmap(mPic);
                        // A loaded photo enables publishing even with no text, and the upload then
                        // supplies the share_photo string as its text.
                        mTitlebarRightButton.setEnabled(true);
                    } catch (FileNotFoundException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                } else {
                    finish();
                }
                break;
            case REQUEST_CODE_GALLERY:
                // A cancelled gallery pick, unlike a cancelled capture, keeps the screen and any
                // photo already loaded.
                if (resultCode == RESULT_OK) {
                    try {
                        // The chosen image comes from the returned intent's data URI, not from
                        // mUri, which only the camera path uses.
                        InputStream in = getContentResolver().openInputStream(data.getData());
                        if (mPic != null)
                            mPic.recycle();
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inSampleSize = 5;
                        op.inJustDecodeBounds = false;
                        mPic = BitmapFactory.decodeStream(in, null, op);
                        mImagePath = new ImageSDCard().saveBitmapDrawable(new BitmapDrawable(mPic),
                                String.valueOf(System.currentTimeMillis()), ImageSDCard.ORIGIN);
                        mPhotoPreviewImageView.setImageBitmap(mPic);
                        mTitlebarRightButton.setEnabled(true);
                    } catch (FileNotFoundException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                }
                break;
        }
        // Every result, handled here or not, is also passed on to CommonActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 
     * 拍照获取
     */
    private void doCamera() {
        hideSoftKeyboard();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // An empty MediaStore image entry of type image/jpeg is created first so the camera has a
        // content URI to write its file into, and onActivityResult reads the photo back from that
        // URI rather than from the returned intent.
        mUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /** 
     * 从相册中选取图片作为要上传的图片
     */
    private void doPickPhotoFromGallery() {
        hideSoftKeyboard();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /** 
     * 上传说说
     */
    private void doStatusesUploadTask() {
        // DIALOG_PLEASE_WAIT is the progress dialog. It stays up through any Sina follow-up and is
        // removed in doSuccessFinish or on failure.
        showDialog(DIALOG_PLEASE_WAIT);
        // The text is read fresh here and kept in mSaysayText so that a following Sina upload
        // sends the same words.
        mSaysayText = mStatusInputEditText.getText().toString();
        StatusesUploadTask statusesUploadTask = new StatusesUploadTask();
        // A photo post with empty text gets the share_photo string instead.
        if (TextUtils.isEmpty(mSaysayText)) {
            statusesUploadTask.setText(getString(R.string.share_photo));
        } else {
            statusesUploadTask.setText(mSaysayText);
        }
        statusesUploadTask.setImagePath(mImagePath);
        executeTask(statusesUploadTask, this);
    }

    /** 
     * 发表说说
     */
    private void doStatusesUpdateTask() {
        // Reached only when no photo path is set, so the text comes from mSaysayText as last kept
        // by onTextChanged, which enables the button only for 1 to 140 characters.
        showDialog(DIALOG_PLEASE_WAIT);
        StatusesUpdateTask statusesUpdateTask = new StatusesUpdateTask();
        statusesUpdateTask.setText(mSaysayText);
        executeTask(statusesUpdateTask, this);
    }

    /** 
     * 新浪微博同步发表微博
     */
    private void doSinaStatusesUpdateTask() {
        // Runs only after a successful StatusesUpdateTask with sync ticked, and posts the same
        // mSaysayText without reading the input box again.
        SinaStatusesUpdateTask sinaStatusesUpdateTask = new SinaStatusesUpdateTask();
        sinaStatusesUpdateTask.setText(mSaysayText);
        executeTask(sinaStatusesUpdateTask, this);
    }

    /** 
     * 新浪微博同步上传微博
     */
    private void doSinaStatusesUploadTask() {
        // Runs only after a successful StatusesUploadTask with sync ticked; it posts the same
        // saved image file and applies the same share_photo substitution for empty text.
        SinaStatusesUploadTask sinaStatusesUploadTask = new SinaStatusesUploadTask();
        sinaStatusesUploadTask.setFilePath(mImagePath);
        if (TextUtils.isEmpty(mSaysayText)) {
            sinaStatusesUploadTask.setText(getString(R.string.share_photo));
        } else {
            sinaStatusesUploadTask.setText(mSaysayText);
        }
        executeTask(sinaStatusesUploadTask, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the box with no valid Sina access token opens the Sina authorization page in
        // WebViewActivity; unticking, or ticking with a valid token, does nothing here.
        if (isChecked && !mSinaAccessToken.isAccessTokenValid()) {
            Utility.showWebViewActivity(this, URLUtil.createSinaOauth2Url(), WebViewActivity.AUTHORIZE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Worked values: 100 characters show 40 in gray with publishing enabled, 150 characters
        // show 10 in red with publishing disabled, and an empty box disables publishing and shows
        // 0.
        mSaysayText = mStatusInputEditText.getText().toString();
        int len = mSaysayText.length();
        if (len == 0) {
            mTitlebarRightButton.setEnabled(false);
        } else if (len <= MAX_LENGTH) {
            len = MAX_LENGTH - len;
            mMaxInputLengthTextView.setTextColor(getResources().getColor(R.color.gray));
            if (!mTitlebarRightButton.isEnabled()) {
                mTitlebarRightButton.setEnabled(true);
            }
        } else {
            len = len - MAX_LENGTH;
            mMaxInputLengthTextView.setTextColor(Color.RED);
            if (mTitlebarRightButton.isEnabled()) {
                mTitlebarRightButton.setEnabled(false);
            }
        }
        mMaxInputLengthTextView.setText(String.valueOf(len));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /** 
     * 结束
     */
    private void doSuccessFinish() {
        // ACTIVITY_FINISH tells the calling screen that a status was published.
        setResult(ZoneActivity.ACTIVITY_FINISH);
        // removeDialog also discards the managed progress dialog, so the next showDialog builds a
        // new one.
        removeDialog(DIALOG_PLEASE_WAIT);
        showToast(getString(R.string.publish_success));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_status_layout_upload_photo_button:
                // Shows the chooser built in onCreateDialog; as a managed dialog it is created
                // once and reused on later clicks.
                showDialog(DIALOG_CHOOSE_PHOTO_IN_WHERE);
                break;
            case R.id.title_bar_layout_right_button:
                // A non-empty mImagePath means a photo was saved, so the post goes out as an
                // upload with the image; otherwise only text is sent.
                if (TextUtils.isEmpty(mImagePath)) {
                    doStatusesUpdateTask();
                } else {
                    doStatusesUploadTask();
                }
                break;
            default:
                // Clicks on any other view go to CommonActivity.
                super.onClick(v);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CHOOSE_PHOTO_IN_WHERE:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                CharSequence[] items = {
                        getString(R.string.capture_photo), getString(R.string.mobile_album)
                };
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the capture entry and any other index the album entry,
                        // matching the order of items.
                        if (which == 0) {
                            doCamera();
                        } else {
                            doPickPhotoFromGallery();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.setTitle(getString(R.string.upload_photo));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onTaskFinished(Object object) {
        BaseTask task = (BaseTask) object;
        Response response = task.getResponse();
        // Results are matched by task id, and a failed status at any step removes the progress
        // dialog and shows publish_failure, keeping the screen open with its text and photo.
        if (response != null) {
            switch (task.getTaskId()) {
                // On success, the text update chains the Sina text update and the photo upload the
                // Sina photo upload when sync is ticked. Otherwise the screen finishes.
                case TaskID.STATUSES_UPDATE_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        if (mSinaWeiboSynchronizationCheckBox.isChecked()) {
                            doSinaStatusesUpdateTask();
                        } else {
                            doSuccessFinish();
                        }
                    } else {
                        removeDialog(DIALOG_PLEASE_WAIT);
                        showToast(getString(R.string.publish_failure));
                    }
                    break;
                case TaskID.STATUSES_UPLOAD_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        if (mSinaWeiboSynchronizationCheckBox.isChecked()) {
                            doSinaStatusesUploadTask();
                        } else {
                            doSuccessFinish();
                        }
                    } else {
                        removeDialog(DIALOG_PLEASE_WAIT);
                        showToast(getString(R.string.publish_failure));
                    }
                    break;
                // The Sina uploads finish the screen on success without chaining any further step.
                case TaskID.SINA_STATUSES_UPLOAD_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        doSuccessFinish();
                    } else {
                        removeDialog(DIALOG_PLEASE_WAIT);
                        showToast(getString(R.string.publish_failure));
                    }
                    break;
                case TaskID.SINA_STATUSES_UPDATE_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        doSuccessFinish();
                    } else {
                        removeDialog(DIALOG_PLEASE_WAIT);
                        showToast(getString(R.string.publish_failure));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
