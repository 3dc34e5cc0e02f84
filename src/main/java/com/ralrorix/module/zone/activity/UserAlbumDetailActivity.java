/*
 * Shows one user's photos one per page, starting at the position passed in, with a comment count
 * under each and either a delete action for one's own album or a link to the owner's zone. Loading
 * runs as a chain through onTaskFinished: the photo count sets the title total, then the first
 * batch is fetched and scrolled to the position, and reaching the last loaded page while more
 * exist fetches another batch keyed by the last photo's id. mCurrentPage, set by onPageChanged, is
 * the index that every comment, delete and title update reads, and mPhotosTotal is the total shown
 * after the slash.
 */
package com.ralrorix.module.zone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.view.PagedView;
import com.ralrorix.module.officalalbum.PhotosAdapter;
import com.ralrorix.module.officalalbum.PhotosTask;
import com.ralrorix.module.zone.model.Photo;
import com.ralrorix.module.zone.task.CountsPhotosTask;
import com.ralrorix.module.zone.task.PhotosDestoryTask;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 用户相册详情界面
 */
public class UserAlbumDetailActivity extends CommonActivity implements InitData, View.OnClickListener,
        PagedView.OnPagedViewChangeListener {

    static {
        // TAG is the log tag for a null response or an unreadable count, set here in the class's
        // static initializer.
        TAG = UserAlbumDetailActivity.class.getSimpleName();
    }
    /** 
     * 图片信息
     */
    public static final String EXTRA_PHOTO_ID = "extra_photo_id";
    /**
     * Managed dialog id for the confirmation shown before the current photo is deleted.
     */
    private static final int DIALOG_DELETE_PHOTO_CONFIRM = 0;
    private static final String TAG ;
    /** 
     * 当前页数
     */
    private int mCurrentPage;
    /** 
     * 照片位置
     */
    private String mPhotoPosition;
    /** 
     * 用户ID
     */
    private String mUserId;
    /** 
     * 最大ID
     */
    private String mMaxId;
    /** 
     * 照片总数
     */
    private int mPhotosTotal;
    
    /**
     * The owner's name, passed on to the photo comment screen.
     */
    private String mUserName;

    /**
     * True only between the count result and the first batch, so only that batch scrolls to
     * mPhotoPosition.
     */
    private boolean mScrollToPosition;
    /**
     * Set when paging asks for another batch; the first photo of that batch is then dropped once
     * and the flag cleared.
     */
    private boolean mRemoveFirstItem;
    /** 
     * 底部评论图标
     */
    private ImageView mCommentImageView;
    /** 
     * 评论数目
     */
    private TextView mCommentCountTextView;
    /**
     * For the owner this shows a delete icon; for anyone else it opens the owner's zone.
     */
    private ImageView mPersonalZoneImageView;

    /** 
     * 分屏滑动
     */
    private PagedView mPagedView;

    /** 
     * Adapter
     */
    private PhotosAdapter mPhotoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offical_album_detail_layout);
        getViews();
        setListeners();
        init();
    }

    /** 
     * 获得视图句柄
     */
    public void getViews() {
        mCommentImageView = (ImageView) findViewById(R.id.offical_album_detail_layout_picture_comments_imageview);
        mPersonalZoneImageView = (ImageView) findViewById(R.id.offical_album_detail_layout_personal_zone_imageview);
        mPagedView = (PagedView) findViewById(R.id.offical_album_detail_layout_gallery_pagedview);
        mCommentCountTextView = (TextView) findViewById(R.id.offical_album_detail_layout_picture_comments_count_textview);
    }

    /** 
     * 绑定事件监听器
     */
    public void setListeners() {
        mPagedView.setOnPageChangeListener(this);
        mCommentCountTextView.setOnClickListener(this);
        mCommentImageView.setOnClickListener(this);
        mPersonalZoneImageView.setOnClickListener(this);
    }

    /** 
     * 初始化操作
     */
    public void init() {
        initTitlebar(getString(R.string.album));
        Intent intent = getIntent();
        // The extras are the user id, the user name and a one-based position string, which is
        // later parsed with Integer.parseInt, so it must hold a number.
        mUserId = intent.getStringExtra("extra_user_id");
        mUserName = intent.getStringExtra("extra_user_name");
        mPhotoPosition = intent.getStringExtra("extra_photo_position");
        // isCurrentUser picks the icon here, and onClick checks it again to choose between delete
        // and the zone link.
        if (isCurrentUser(mUserId)) {
            mPersonalZoneImageView.setImageResource(R.drawable.selector_delete_btn);
        } else {
            mPersonalZoneImageView.setImageResource(R.drawable.selector_album_personal_zone__btn);
        }
        // Starts with an empty list so the pager has an adapter before any photo arrives.
        mPhotoAdapter = new PhotosAdapter(new ArrayList<Photo>());
        mPagedView.setAdapter(mPhotoAdapter);
        // The load order is the photo count first (COUNTS_PHOTOS_TASK), then the first batch
        // (PHOTOS_TASK), then the scroll to the passed position.
        doCountsPhotosTask();
    }

    /** 
     * 读取图片总数
     */
    private void doCountsPhotosTask() {
        CountsPhotosTask countsPhotosTask = new CountsPhotosTask();
        countsPhotosTask.setUserId(mUserId);
        executeTask(countsPhotosTask, this);
    }

    /** 
     * 删除某张照片
     */
    private void doPhotosDestoryTask() {
        PhotosDestoryTask photosDestoryTask = new PhotosDestoryTask();
        // Deletes the photo on the page currently shown, by its id.
        photosDestoryTask.setPhotoId(mPhotoAdapter.getArrayList().get(mCurrentPage).getId());
        executeTask(photosDestoryTask, this);
    }

    /** 
     * 读取照片
     */
    private void doPhotosTask() {
        PhotosTask photosTask = new PhotosTask();
        photosTask.setUserId(mUserId);
        // mMaxId is null for the first load and holds the last loaded photo's id for each later
        // batch.
        photosTask.setMaxId(mMaxId);
        executeTask(photosTask, this);
    }

    /** 
     * 从列表中移除已删除的照片
     */
    private void deletePhoto() {
        // Worked case: with five photos and the title at 3/5, removing index 2 leaves four, the
        // total drops to 4 and the pager is asked for index 1; removing the only photo left closes
        // the screen.
        mPhotoAdapter.getArrayList().remove(mCurrentPage);
        if (mPhotoAdapter.getCount() == 0) {
            finish();
        } else {
            --mPhotosTotal;
            mPagedView.scrollToPage(mCurrentPage - 1);
            mPhotoAdapter.notifyDataSetChanged();
            mTitlebarText.setText((mCurrentPage + 1) + "/" + mPhotosTotal);
            // Deleting the first photo stays on page 0, so no page change refreshes its count.
            updateBottomUI(mPhotoAdapter.getArrayList().get(mCurrentPage).getCommentsCount());
        }
    }

    /** 
     * 更新底部工具条UI
     * @param commentCount
     */
    private void updateBottomUI(String commentCount) {
        // The count arrives as a string: "3" shows 3, "0" hides the label, and a non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        int commentsCount = Integer.valueOf(commentCount);
        if (commentsCount > 0) {
            mCommentCountTextView.setVisibility(View.VISIBLE);
            mCommentCountTextView.setText(commentCount);
        } else {
            mCommentCountTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_DELETE_PHOTO_CONFIRM:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delete_photo);
                builder.setMessage(R.string.delete_photo_confirm_message);
                // Only the positive button starts the delete, whose result arrives in
                // onTaskFinished under PHOTOS_DESTORY_TASK.
                builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        doPhotosDestoryTask();
                    }
                });
                // The empty negative listener lets the dialog close without deleting anything.
                builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offical_album_detail_layout_picture_comments_imageview:
                // Opens the comments for the photo on the current page, passing the owner's name.
                Utility.showPhotoCommentActivity(this, mPhotoAdapter.getArrayList().get(mCurrentPage).getId(), mUserName);
                break;
            case R.id.offical_album_detail_layout_personal_zone_imageview:
                if (isCurrentUser(mUserId)) {
                    showDialog(DIALOG_DELETE_PHOTO_CONFIRM);
                } else {
                    Utility.showZoneActivity(this, mUserId);
                }
                break;
        }
        // CommonActivity also receives every click, whether or not it was handled above.
        super.onClick(v);
    }

    @Override
    public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
        mCurrentPage = newPage;
        mTitlebarText.setText((mCurrentPage + 1) + "/" + mPhotosTotal);
        updateBottomUI(mPhotoAdapter.getArrayList().get(newPage).getCommentsCount());
        int count = mPhotoAdapter.getCount();
        // More photos are fetched only on the last loaded page and only while fewer than the total
        // are loaded: with 20 loaded of 50, reaching index 19 sets mMaxId to that photo's id and
        // requests the next batch.
        if (newPage == count - 1 && count < mPhotosTotal) {
            mMaxId = mPhotoAdapter.getArrayList().get(newPage).getId();
            doPhotosTask();
            mRemoveFirstItem = true;
        }
    }

    @Override
    public void onStartTracking(PagedView pagedView) {
    }

    @Override
    public void onStopTracking(PagedView pagedView) {

    }

    @Override
    public void onTaskFinished(Object object) {
        BaseTask task = (BaseTask) object;
        Response response = task.getResponse();
        // A null response is only logged, and nothing else changes.
        if (response == null) {
            LogUtil.log(TAG, "response is null");
        } else {
            switch (task.getTaskId()) {
                case TaskID.PHOTOS_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        ArrayList<Photo> photos = Photo.constructPhotos(response.asJsonObject());
                        // An empty batch leaves the list and both flags unchanged.
                        if (photos.size() > 0) {
                            if (mRemoveFirstItem) {
                                photos.remove(0);
                                mRemoveFirstItem = false;
                            }
                            // The batch replaces the adapter's list rather than being added to it.
                            mPhotoAdapter.setArrayList(photos);
                            mPhotoAdapter.notifyDataSetChanged();
                            // For example, position "7" with 20 photos loaded scrolls to index 6
                            // and shows that photo's comment count.
                            if (mScrollToPosition) {
                                // A position past the photos loaded goes to the last of them.
                                mCurrentPage = Math.min(Integer.parseInt(mPhotoPosition), mPhotoAdapter.getCount()) - 1;
                                mPagedView.scrollToPage(mCurrentPage);
                                updateBottomUI(mPhotoAdapter.getArrayList().get(mCurrentPage).getCommentsCount());
                                mScrollToPosition = false;
                            }
                        }
                    } else {
                        showToast(getString(R.string.loading_failure));
                    }
                    break;
                case TaskID.PHOTOS_DESTORY_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        // USER_ALBUM_DETAIL_FINISH tells the calling screen that a photo was deleted.
                        setResult(ZoneActivity.USER_ALBUM_DETAIL_FINISH);
                        deletePhoto();
                        showToast(getString(R.string.delete_photo_success));
                    } else {
                        showToast(getString(R.string.delete_photo_failure));
                    }
                    break;
                case TaskID.COUNTS_PHOTOS_TASK:
                    if (response.getStatusCode() == Response.OK) {
                        try {
                            // The total comes from the "photos_count" field, and the title then
                            // shows the passed position over it, for example "7/30", before any
                            // photo has loaded.
                            mPhotosTotal = response.asJsonObject().getInt("photos_count");
                            mTitlebarText.setText(mPhotoPosition + "/" + mPhotosTotal);
                            mScrollToPosition = true;
                            // Only now is the first batch fetched, with mScrollToPosition set so
                            // that batch jumps to the passed position.
                            doPhotosTask();
                        } catch (JSONException e) {
                            // If the count cannot be read, no photos are requested at all.
                            LogUtil.log(TAG, e.toString());
                        }
                    } else {
                        showToast(getString(R.string.loading_failure));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
