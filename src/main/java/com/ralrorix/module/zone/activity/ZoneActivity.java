/*
 * Shows a user's profile page: photos, basic details, fan count, recent posts, received gifts and
 * a bottom menu that changes depending on whether the profile is the signed-in user's own. On
 * start it reads the user id from the launching intent and fires several network tasks. Every task
 * reports back to onTaskFinished, which switches on the task id and fills in the matching part of
 * the screen. The user-info reply is the hub: it sets mUser and starts the photo request, so
 * handlers that read mUser or photosNum depend on that reply having arrived. Results from screens
 * it launches (edit, post, gift, album) come back through onActivityResult and trigger the
 * relevant reloads.
 */
package com.ralrorix.module.zone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.utils.ViewUtil;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.module.buzz.BuzzAdapter;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.module.fans.User;
import com.ralrorix.module.officalalbum.PhotosTask;
import com.ralrorix.module.zone.model.Gift;
import com.ralrorix.module.zone.model.GiftAdapter;
import com.ralrorix.module.zone.model.Photo;
import com.ralrorix.module.zone.model.UserDetailInfoAdapter;
import com.ralrorix.module.zone.model.UserGifts;
import com.ralrorix.module.zone.model.UserInfosAdapter;
import com.ralrorix.module.zone.task.FriendshipsCreateTask;
import com.ralrorix.module.zone.task.FriendshipsDestroyTask;
import com.ralrorix.module.zone.task.FriendshipsShowTask;
import com.ralrorix.module.zone.task.GiftsUserGiftsTask;
import com.ralrorix.module.zone.task.MessagesSendWinkTask;
import com.ralrorix.module.zone.task.StatusesUserTimelineTask;
import com.ralrorix.module.zone.task.UsersShowTask;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.json.JSONException;

public class ZoneActivity extends CommonActivity implements InitData {

    /**
     * Request codes passed to the screens this page opens, paired with the result codes those
     * screens return. onActivityResult reloads data only when both the request code and its
     * expected result code match.
     */
    public static final int ACCOUNT_EDIT = 1;
    public static final int ACCOUNT_EDIT_FINISH = 2;
    public static final int JUMP_ACTIVITY = 3;
    public static final int ACTIVITY_FINISH = 4;
    public static final int SAY_SAY = 5;
    public static final int UPLOAD_PHOTO = 6;
    public static final int GIFT_CATEGORIES = 7;
    public static final int GIFT_CATEGORIES_FINISH = 8;
    public static final int USER_ALBUM_DETAIL = 9;
    public static final int USER_ALBUM_DETAIL_FINISH = 10;

    /**
     * Intent extra keys. EXTRA_USER_ID selects whose profile is shown, and EXTRA_USER carries the
     * edited User back from the account edit screen.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_PHOTO_POSITION = "extra_photo_position";
    
    private static final String TAG = ZoneActivity.class.getSimpleName();

    private String mUserId;
    private User mUser;
    /**
     * Photos from the latest photo reply; photosNum is its size and stays 0 until that reply
     * arrives, which keeps photo taps from doing anything before then.
     */
    private ArrayList<Photo> mArrayList;
    private int photosNum;

    /**
     * True once the server reports that the signed-in user follows this profile. It picks follow
     * or unfollow for the third menu button and is flipped by the create and destroy replies.
     */
    private boolean isFollowedByMe;
    /**
     * Makes sure the title is set only from the first successful user-info reply, not on later
     * reloads.
     */
    private boolean isFirst = true;

    /**
     * Hold the XMPP chat manager and the chat created by the most recent wink; each wink replaces
     * both.
     */
    private ChatManager chatManager;
    private Chat chat;

    private ImageView mBigPhotoImageView;
    private ListView mLeftTopListView;
    private ImageView mSmallPhoto1;
    private ImageView mSmallPhoto2;
    private ImageView mSmallPhoto3;
    private ImageView mSmallPhoto4;
    private TextView mTopLatestBuzzTextView;
    private ListView mPersonInfoListView;
    private TextView mFansCountTextView;
    private TextView mIntroduceTextView;
    private ListView mLatestBuzzListView;
    private LinearLayout mSeeMoreLayout;
    private TextView mNoGiftTextView;
    private Gallery mGiftGallery;
    private Button mBottomMenu1;
    private Button mBottomMenu2;
    private Button mBottomMenu3;
    private Button mBottomMenu4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before listeners are attached, and init touches the bottom menu
        // buttons, so these three calls must stay in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zone_layout);
        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews() {
        mBigPhotoImageView = (ImageView) findViewById(R.id.zone_layout_photo_content_big_photo_imageview);
        mLeftTopListView = (ListView) findViewById(R.id.zone_layout_left_top_listview);
        mSmallPhoto1 = (ImageView) findViewById(R.id.zone_layout_photo_content_photos_list_photo1_imageview);
        mSmallPhoto2 = (ImageView) findViewById(R.id.zone_layout_photo_content_photos_list_photo2_imageview);
        mSmallPhoto3 = (ImageView) findViewById(R.id.zone_layout_photo_content_photos_list_photo3_imageview);
        mSmallPhoto4 = (ImageView) findViewById(R.id.zone_layout_photo_content_photos_list_photo4_imageview);
        mTopLatestBuzzTextView = (TextView) findViewById(R.id.zone_layout_top_latest_buzz_textview);
        mPersonInfoListView = (ListView) findViewById(R.id.zone_layout_person_info_listview);
        mFansCountTextView = (TextView) findViewById(R.id.zone_layout_fans_count_textview);
        mIntroduceTextView = (TextView) findViewById(R.id.zone_layout_personal_introduction_textview);
        mLatestBuzzListView = (ListView) findViewById(R.id.zone_layout_latest_buzz_listview);
        mSeeMoreLayout = (LinearLayout) findViewById(R.id.zone_layout_see_more_layout);
        mNoGiftTextView = (TextView) findViewById(R.id.zone_layout_no_gift_textview);
        mGiftGallery = (Gallery) findViewById(R.id.zone_layout_user_gifts_gallery);
        mBottomMenu1 = (Button) findViewById(R.id.zone_layout_bottom_menu_item1_button);
        mBottomMenu2 = (Button) findViewById(R.id.zone_layout_bottom_menu_item2_button);
        mBottomMenu3 = (Button) findViewById(R.id.zone_layout_bottom_menu_item3_button);
        mBottomMenu4 = (Button) findViewById(R.id.zone_layout_bottom_menu_item4_button);
    }

    @Override
    public void setListeners() {
        mBigPhotoImageView.setOnClickListener(this);
        mSmallPhoto1.setOnClickListener(this);
        mSmallPhoto2.setOnClickListener(this);
        mSmallPhoto3.setOnClickListener(this);
        mSmallPhoto4.setOnClickListener(this);
        mFansCountTextView.setOnClickListener(this);
        mSeeMoreLayout.setOnClickListener(this);
        mBottomMenu1.setOnClickListener(this);
        mBottomMenu2.setOnClickListener(this);
        mBottomMenu3.setOnClickListener(this);
        mBottomMenu4.setOnClickListener(this);
    }

    @Override
    public void init() {
        // A null or missing id is passed to every task unchanged. The tasks run in parallel, and
        // their replies can arrive in any order.
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        doStatusesUserTimelineTask();
        initBottomMenu();
        // A friendship state only makes sense for someone else's profile, so no friendship request
        // is made for your own page.
        if (!isCurrentUser(mUserId)) {
            doFriendshipsShowTask();
        }
        doUsersShowTask();
        doGiftsUserGiftsTask();
    }
    
    /**
     * Needs mUser, so it runs only after a user-info reply. For another user whose name is empty,
     * the user id is shown as the title.
     */
    private void initTitle() {
        if (isCurrentUser(mUserId)) {
            initTitlebar(getString(R.string.personal_zone));
        } else if (!TextUtils.isEmpty(mUser.getName())) {
            initTitlebar(mUser.getName());
        } else {
            initTitlebar(mUser.getId());
        }
    }

    /**
     * Your own profile gets edit, quick photo and post buttons, with the fourth button hidden.
     * Another user's profile gets wink, chat, follow and gift. onClick branches on the same
     * isCurrentUser test, so the labels and actions stay in step.
     */
    private void initBottomMenu() {
        if (isCurrentUser(mUserId)) {
            mBottomMenu1.setText(R.string.edit);
            mBottomMenu1.setBackgroundResource(R.drawable.selector_zone_edit_btn);
            mBottomMenu2.setText(R.string.fast_photo);
            mBottomMenu2.setBackgroundResource(R.drawable.selector_zone_upload_btn);
            mBottomMenu3.setText(R.string.say_say);
            mBottomMenu3.setBackgroundResource(R.drawable.selector_zone_write_btn);
            mBottomMenu4.setVisibility(View.GONE);
        } else {
            mBottomMenu1.setText(R.string.wink);
            mBottomMenu1.setBackgroundResource(R.drawable.selector_zone_wink_btn);
            mBottomMenu2.setText(R.string.chat);
            mBottomMenu2.setBackgroundResource(R.drawable.selector_zone_chat_btn);
            mBottomMenu3.setText(R.string.follow);
            mBottomMenu3.setBackgroundResource(R.drawable.selector_zone_follow_btn);
            mBottomMenu4.setText(R.string.send_gift);
            mBottomMenu4.setBackgroundResource(R.drawable.selector_zone_gift_btn);
        }
    }

    /**
     * Fills at most four slots. The first photo goes into the large view and also the first
     * thumbnail, and photos past the fourth are ignored. Thumbnail URLs are made by replacing
     * "origin" with "small", so a photo at .../origin/p.jpg loads .../small/p.jpg. With no photos,
     * only the large view gets a gender placeholder; the thumbnails keep whatever they showed
     * before.
     */
    private void initPhoto(ArrayList<Photo> photos) {
        int length = photos.size();
        if (0 == length) {
            // Only a gender of "m", in any case, gives the male picture; any other value,
            // including null, gives the female one.
            if ("m".equalsIgnoreCase(mUser.getGender())) {
                mBigPhotoImageView.setImageResource(R.drawable.ic_big_portrait_male);
            } else {
                mBigPhotoImageView.setImageResource(R.drawable.ic_big_portrait_female);
            }
        }
        for (int i = 0; i < length; i++) {
            if (0 == i) {
                // The large view loads the full URL into the middle-size cache, while each
                // thumbnail loads the small URL into the small-size cache.
                AsyncImageLoader.getInstance().load(photos.get(i).getUrl(), ImageSDCard.MIDDLE, mBigPhotoImageView);
                AsyncImageLoader.getInstance().load(photos.get(i).getUrl().replace("origin", "small"),
                        ImageSDCard.SMALL, mSmallPhoto1);
            }
            if (1 == i) {
                AsyncImageLoader.getInstance().load(photos.get(i).getUrl().replace("origin", "small"),
                        ImageSDCard.SMALL, mSmallPhoto2);
            }
            if (2 == i) {
                AsyncImageLoader.getInstance().load(photos.get(i).getUrl().replace("origin", "small"),
                        ImageSDCard.SMALL, mSmallPhoto3);
            }
            if (3 == i) {
                AsyncImageLoader.getInstance().load(photos.get(i).getUrl().replace("origin", "small"),
                        ImageSDCard.SMALL, mSmallPhoto4);
            }
        }
    }

    private void doUsersShowTask() {
        UsersShowTask task = new UsersShowTask();
        task.setUserId(mUserId);
        executeTask(task, this);
    }

    private void doPhotosTask() {
        PhotosTask task = new PhotosTask();
        task.setUserId(mUserId);
        // Asks for four photos to match the four thumbnail slots that initPhoto fills.
        task.setCount("4");
        executeTask(task, this);
    }

    private void doGiftsUserGiftsTask() {
        GiftsUserGiftsTask task = new GiftsUserGiftsTask();
        task.setUserId(mUserId);
        executeTask(task, this);
    }

    private void doStatusesUserTimelineTask() {
        StatusesUserTimelineTask task = new StatusesUserTimelineTask();
        task.setUserId(mUserId);
        // Asks for four posts even though only three are shown; a fourth one in the reply is how
        // the handler knows to show the see-more link.
        task.setCount("4");
        executeTask(task, this);
    }

    private void doMessagesSendWinkTask() {
        MessagesSendWinkTask task = new MessagesSendWinkTask();
        // The wink reply is handled under MESSAGES_SEND_WINK_TASK, which stores the message and
        // also relays it over XMPP.
        task.setReceiverId(mUserId);
        executeTask(task, this);
    }

    private void doFriendshipsCreateTask() {
        FriendshipsCreateTask task = new FriendshipsCreateTask();
        task.setUserId(mUserId);
        executeTask(task, this);
    }

    private void doFriendshipsShowTask() {
        FriendshipsShowTask task = new FriendshipsShowTask();
        task.setToUserId(mUserId);
        executeTask(task, this);
    }

    private void doFriendshipsDestroyTask() {
        FriendshipsDestroyTask task = new FriendshipsDestroyTask();
        task.setUserId(mUserId);
        executeTask(task, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_layout_photo_content_big_photo_imageview:
                // photosNum above 0 can only come from a photo reply, and photos are requested
                // only after a user-info reply succeeded, so mUser is set here. The album opens at
                // position "1"; when the name is empty, the user id is used as its title.
                if (photosNum > 0) {
                    Utility.showUserAlbumDetailActivity(this, mUserId, TextUtils.isEmpty(mUser.getName()) ? mUserId : mUser.getName(),
                            "1", USER_ALBUM_DETAIL);
                }
                break;
            case R.id.zone_layout_photo_content_photos_list_photo1_imageview:
                if (photosNum > 0) {
                    Utility.showUserAlbumDetailActivity(this, mUserId, TextUtils.isEmpty(mUser.getName()) ? mUserId : mUser.getName(),
                            "1", USER_ALBUM_DETAIL);
                }
                break;
            case R.id.zone_layout_photo_content_photos_list_photo2_imageview:
                // Each thumbnail opens the album at its own 1-based position, but only if that
                // many photos exist. For example, with photosNum 2, the third slot ignores taps.
                if (photosNum > 1) {
                    Utility.showUserAlbumDetailActivity(this, mUserId, TextUtils.isEmpty(mUser.getName()) ? mUserId : mUser.getName(),
                            "2", USER_ALBUM_DETAIL);
                }
                break;
            case R.id.zone_layout_photo_content_photos_list_photo3_imageview:
                if (photosNum > 2) {
                    Utility.showUserAlbumDetailActivity(this, mUserId, TextUtils.isEmpty(mUser.getName()) ? mUserId : mUser.getName(),
                            "3", USER_ALBUM_DETAIL);
                }
                break;
            case R.id.zone_layout_photo_content_photos_list_photo4_imageview:
                if (photosNum > 3) {
                    Utility.showUserAlbumDetailActivity(this, mUserId, TextUtils.isEmpty(mUser.getName()) ? mUserId : mUser.getName(),
                            "4", USER_ALBUM_DETAIL);
                }
                break;
            case R.id.zone_layout_fans_count_textview:
                // The fans list opens unless the count text is exactly "0". Before the user info
                // reply arrives, taps do nothing.
                if (mUser == null) {
                    break;
                }
                if (!mUser.getFollowersCount().equals("0")) {
                    Utility.showMyFansActivity(this, mUserId, mUser.getName());
                } else {
                    showToast(getString(R.string.no_fans));
                }
                break;
            case R.id.zone_layout_see_more_layout:
                // Passes mUser as it is; before the user-info reply that is null.
                Utility.showPersonalBuzzActivity(this, mUser);
                break;
            case R.id.zone_layout_bottom_menu_item1_button:
                // On your own page the first button edits the account with the loaded User; on
                // another user's page it sends a wink.
                if (isCurrentUser(mUserId)) {
                    Utility.showAccountEditActivity(this, mUser);
                } else {
                    doMessagesSendWinkTask();
                }
                break;
            case R.id.zone_layout_bottom_menu_item2_button:
                if (isCurrentUser(mUserId)) {
                    // UPLOAD_PHOTO and SAY_SAY open the same publish screen and differ only in
                    // request code; both lead to the same reload in onActivityResult.
                    Utility.showPublishStatusActivity(this, UPLOAD_PHOTO);
                } else {
                    // Reads mUser's name, so it expects the user-info reply to have arrived.
                    Utility.showSubChattingActivity(this, mUserId, mUser.getName());
                }
                break;
            case R.id.zone_layout_bottom_menu_item3_button:
                if (isCurrentUser(mUserId)) {
                    Utility.showPublishStatusActivity(this, SAY_SAY);
                } else {
                    // Before the friendship-state reply arrives the flag is still false, so a tap
                    // then always tries to follow.
                    if (isFollowedByMe) {
                        doFriendshipsDestroyTask();
                    } else {
                        doFriendshipsCreateTask();
                    }
                }
                break;
            case R.id.zone_layout_bottom_menu_item4_button:
                // This button is hidden on your own profile, so this case only runs for other
                // users.
                Utility.showGiftCategoryActivity(this, mUserId, GIFT_CATEGORIES);
                break;
            default:
                // Views not handled here are passed to the base activity.
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACCOUNT_EDIT:
                if (resultCode == ACCOUNT_EDIT_FINISH) {
                    // Takes the edited User from the result intent and redraws only the detail
                    // list and introduction; the title, top list and fan count keep their earlier
                    // values.
                    mUser = (User) data.getSerializableExtra(EXTRA_USER);
                    refreshUserDetail(mUser);
                }
                break;
            case GIFT_CATEGORIES:
                if (resultCode == GIFT_CATEGORIES_FINISH) {
                    // A gift sent from the gift screen changes this user's gift list, so the gifts
                    // are fetched again.
                    doGiftsUserGiftsTask();
                }
                break;
            case SAY_SAY:
                if (resultCode == ACTIVITY_FINISH) {
                    // A new post or photo can change both the profile and the timeline, so both
                    // are fetched again. The user-info reply in turn also refetches photos.
                    doUsersShowTask();
                    doStatusesUserTimelineTask();
                }
                break;
            case UPLOAD_PHOTO:
                if (resultCode == ACTIVITY_FINISH) {
                    doUsersShowTask();
                    doStatusesUserTimelineTask();
                }
                break;
            case USER_ALBUM_DETAIL:
                if (resultCode == USER_ALBUM_DETAIL_FINISH) {
                    // All four thumbnails are reset first because initPhoto only overwrites slots
                    // that still have a photo. Without the reset, a deleted photo would stay
                    // visible in a slot that is now empty.
                    mSmallPhoto1.setImageResource(R.drawable.bkg_btn_listitem_down);
                    mSmallPhoto2.setImageResource(R.drawable.bkg_btn_listitem_down);
                    mSmallPhoto3.setImageResource(R.drawable.bkg_btn_listitem_down);
                    mSmallPhoto4.setImageResource(R.drawable.bkg_btn_listitem_down);
                    doPhotosTask();
                }
                break;
            default:
        }

        // The base class receives every result after the cases above, including unmatched request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshUserDetail(User user) {
        // A fresh adapter is built from the given User, then the height helper is run again so the
        // list follows the new rows.
        mPersonInfoListView.setAdapter(new UserDetailInfoAdapter(user));
        ViewUtil.setListViewHeightBasedOnChildren(mPersonInfoListView);

        // With an empty introduction the label shows the placeholder text from
        // personal_introduction instead.
        if (TextUtils.isEmpty(user.getIntroduction())) {
            mIntroduceTextView.setText(getString(R.string.personal_introduction));
        } else {
            mIntroduceTextView.setText(user.getIntroduction());
        }
    }

    @Override
    public void onTaskFinished(Object object) {
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();
        if (resp == null) {
            LogUtil.log(TAG, "response is null");
            return;
        }
        switch (task.getTaskId()) {
            // users show
            case TaskID.USERS_SHOW_TASK:
                // The wait dialog is removed before the status check, so it also goes away when
                // the request fails.
                removeDialog(DIALOG_PLEASE_WAIT);
                if (resp.getStatusCode() == Response.OK) {
                    // Photos are requested only after user info succeeds; this makes mUser
                    // available by the time photo taps are handled.
                    doPhotosTask();
                    mUser = new User(resp.asJsonObject());
                    mLeftTopListView.setAdapter(new UserInfosAdapter(mUser));

                    if (isFirst) {
                        initTitle();
                        isFirst = false;
                    }

                    User.Status status = mUser.getStatus();
                    // The latest-post line is only ever made visible here. A later reply with no
                    // status leaves the previous text showing.
                    if (status != null) {
                        mTopLatestBuzzTextView.setVisibility(View.VISIBLE);
                        mTopLatestBuzzTextView.setText(status.getText());
                    }

                    mFansCountTextView.setText(mUser.getFollowersCount());

                    refreshUserDetail(mUser);
                }
                break;
            // photos
            case TaskID.PHOTOS_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    // The old list is cleared and then replaced by a new list from the reply, and
                    // photosNum is reset to the new size.
                    if (mArrayList != null) {
                        mArrayList.clear();
                    }
                    mArrayList = Photo.constructPhotos(resp.asJsonObject());
                    photosNum = mArrayList.size();
                    initPhoto(mArrayList);
                }
                break;
            // user gifts
            case TaskID.GIFTS_USER_GIFTS_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    ArrayList<UserGifts> userGifts = Gift.constructUserGifts(resp.asJsonObject());
                    mGiftGallery.setAdapter(new GiftAdapter(userGifts));

                    // With no gifts the gallery is hidden and the no-gift label is shown.
                    // Otherwise the gallery starts on the middle item: 5 gifts select index 2, and
                    // 4 gifts also select index 2.
                    if (userGifts.size() <= 0) {
                        mNoGiftTextView.setVisibility(View.VISIBLE);
                        mGiftGallery.setVisibility(View.GONE);
                    } else {
                        mNoGiftTextView.setVisibility(View.GONE);
                        mGiftGallery.setVisibility(View.VISIBLE);
                        mGiftGallery.setSelection(userGifts.size() / 2);
                    }
                }
                break;
            // user timeline
            case TaskID.STATUSES_USER_TIMELINE_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    ArrayList<StatusesUserTimeline> statuses = StatusesUserTimeline.constructStatuses(resp.asJsonObject());
                    // Four posts were requested. If more than three come back, the fourth (index
                    // 3) is dropped and see-more is shown. For example, 4 posts become 3 with
                    // see-more visible. With 3 or fewer, see-more is left as it was.
                    if (statuses.size() > 3) {
                        statuses.remove(3);
                        mSeeMoreLayout.setVisibility(View.VISIBLE);
                    }
                    mLatestBuzzListView.setAdapter(new BuzzAdapter(statuses));
                    ViewUtil.setListViewHeightBasedOnChildren(mLatestBuzzListView);
                }
                break;

            // send wink
            case TaskID.MESSAGES_SEND_WINK_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    try {
                        // getString throws when the reply has no "id" key; that case is caught
                        // below and only logged, with no toast. An empty id gives the failure
                        // toast.
                        if (!TextUtils.isEmpty(resp.asJsonObject().getString("id"))) {
                            showToast(getString(R.string.wink_success));

                            // The message is stored locally before the XMPP send, so a failed send
                            // still leaves it in the local store.
                            Message message = new Message(resp.asJsonObject());
                            // 发到自己数据库
                            MessageManager.getInstance().addMessage(message);
                            try {
                                // The chat body is the whole raw reply string, Base64 encoded from
                                // its bytes in the platform default charset.
                                String body = Base64.encodeToString(resp.getResponseStr().getBytes(), Base64.DEFAULT);
                                // The chat address is built as appId_receiverId@CHAT_SERVER. For
                                // example, app id "7" and receiver "42" give "7_42@" followed by
                                // the chat server name.
                                String to = message.getAppId() + "_" + message.getReceiverId() + "@" + FansbookApp.CHAT_SERVER;
                                chatManager = XmppManager.getConnection().getChatManager();
                                chat = chatManager.createChat(to, null);
                                chat.sendMessage(body);

                            } catch (Exception e) {
                                // Any error while getting the connection, creating the chat or
                                // sending is shown to the user as a toast with the exception
                                // message.
                                showToast(e.getMessage());
                            }
                        } else {
                            showToast(getString(R.string.wink_failure));
                        }
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                }
                break;

            // follow
            case TaskID.FRIENDSHIPS_CREATE_TASK:
                // Success is judged by the text "id" appearing anywhere in the response's
                // toString, together with an OK status.
                if (resp.getStatusCode() == Response.OK && resp.toString().contains("id")) {
                    showToast(getString(R.string.following_success));
                    mBottomMenu3.setText(R.string.unfollow);
                    mBottomMenu3.setBackgroundResource(R.drawable.selector_zone_unfollow_btn);
                    isFollowedByMe = true;
                    // The shown fan count goes up from the count shown now. parseInt throws on a
                    // non-numeric count.
                    mFansCountTextView.setText("" + (Integer.parseInt(mFansCountTextView.getText().toString()) + 1));
                    // Redraws the detail list from the cached mUser, which still holds the values
                    // from the last user-info reply.
                    refreshUserDetail(mUser);
                } else {
                    showToast(getString(R.string.following_failure));
                }
                break;

            // friendship state
            case TaskID.FRIENDSHIPS_SHOW_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    try {
                        // Reads the boolean to_user.followed_by. If the key is missing, a
                        // JSONException is logged and the flag stays false.
                        isFollowedByMe = resp.asJsonObject().getJSONObject("to_user").getBoolean("followed_by");
                        // Only the true case needs a change, because initBottomMenu already set
                        // the follow label for other users.
                        if (isFollowedByMe) {
                            mBottomMenu3.setBackgroundResource(R.drawable.selector_zone_unfollow_btn);
                            mBottomMenu3.setText(R.string.unfollow);
                        }
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                }
                break;

            // unfollow
            case TaskID.FRIENDSHIPS_DESTROY_TASK:
                // Success here needs the text "ok" in the response's toString. On success the
                // shown count goes down by one from the current text, so "12" becomes "11". The
                // same parse as in the follow case applies.
                if (resp.getStatusCode() == Response.OK && resp.toString().contains("ok")) {
                    showToast(getString(R.string.unfollowing_success));
                    mBottomMenu3.setText(R.string.follow);
                    mBottomMenu3.setBackgroundResource(R.drawable.selector_zone_follow_btn);
                    isFollowedByMe = false;
                    mFansCountTextView.setText("" + (Integer.parseInt(mFansCountTextView.getText().toString()) - 1));
                } else {
                    showToast(getString(R.string.unfollowing_failure));
                }
                break;

            default:
        }
    }
   
}
