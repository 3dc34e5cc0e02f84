/*
 * Static helpers for the app's screens and account. Most methods build an explicit Intent for one
 * screen, attach extras under fixed string keys, and call either startActivity or
 * startActivityForResult with a request code, so results come back to the caller's
 * onActivityResult. The rest build a multipart upload body for one of two services, make a
 * six-digit password, compare two millisecond times, refresh the OAuth access token and check the
 * signed-in user. The class keeps no state of its own. The token refresh and the user check read
 * and write the AppPreference and FansbookAccessToken singletons, so a stored account_id, user_id
 * and refresh token must already be there.
 */
package com.ralrorix.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.framework.core.HttpClientHelper;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.sinamodel.Status;
import com.ralrorix.module.about.AboutActivity;
import com.ralrorix.module.buzz.BuzzActivity;
import com.ralrorix.module.buzz.BuzzCommentActivity;
import com.ralrorix.module.buzz.BuzzCommentListActivity;
import com.ralrorix.module.buzz.BuzzDetailActivity;
import com.ralrorix.module.buzz.BuzzRepostActivity;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.chatting.MainChattingActivity;
import com.ralrorix.module.chatting.SubChattingActivity;
import com.ralrorix.module.fans.FansActivity;
import com.ralrorix.module.fans.MyFansActivity;
import com.ralrorix.module.fans.User;
import com.ralrorix.module.goldcoin.GoldCoinActivity;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.main.model.Oauth2AccessTokenResponse;
import com.ralrorix.module.news.NewsActivity;
import com.ralrorix.module.news.NewsDetailActivity;
import com.ralrorix.module.notification.Notification;
import com.ralrorix.module.notification.NotificationActivity;
import com.ralrorix.module.officalalbum.Comments;
import com.ralrorix.module.officalalbum.PhotoCommentActivity;
import com.ralrorix.module.officialweibo.SinaImageViewActivity;
import com.ralrorix.module.officialweibo.SinaWeiboActivity;
import com.ralrorix.module.officialweibo.SinaWeiboCommentActivity;
import com.ralrorix.module.officialweibo.SinaWeiboCommentListActivity;
import com.ralrorix.module.officialweibo.SinaWeiboDetailActivity;
import com.ralrorix.module.officialweibo.SinaWeiboRepostActivity;
import com.ralrorix.module.ranklist.RankListActivity;
import com.ralrorix.module.ranklist.RankListItemActivity;
import com.ralrorix.module.settings.AuthorizeSettingsActivity;
import com.ralrorix.module.settings.CooperationActivity;
import com.ralrorix.module.settings.Faq;
import com.ralrorix.module.settings.FaqActivity;
import com.ralrorix.module.settings.FaqDetailActivity;
import com.ralrorix.module.settings.SettingsActivity;
import com.ralrorix.module.settings.SuggestionFeedbacksActivity;
import com.ralrorix.module.shows.ApplyActivity;
import com.ralrorix.module.shows.ShowsActivity;
import com.ralrorix.module.shows.ShowsDetailActivity;
import com.ralrorix.module.zone.activity.AccountEditActivity;
import com.ralrorix.module.zone.activity.GiftGalleryActivity;
import com.ralrorix.module.zone.activity.GiftsCategoriesActivity;
import com.ralrorix.module.zone.activity.PersonalBuzzActivity;
import com.ralrorix.module.zone.activity.PublishStatusActivity;
import com.ralrorix.module.zone.activity.UserAlbumDetailActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	
    /**
     * Log tag for every LogUtil call below, so that failures in the upload builder and the token
     * refresh are logged under the class name.
     */
    private static final String TAG = Utility.class.getSimpleName();
    
    /**
     * Values for the type argument of constructMultipartEntity. FANSBOOK selects the
     * client_id/oauth_token/text/photo form, and SINA selects the access_token/status/pic form.
     */
    public static final int FANSBOOK = 0;
    public static final int SINA = 1;
    
    /**
     * The int purpose travels as "extra_login_purpose", so LoginActivity must read it with
     * getIntExtra under the same key.
     */
    public static void showLoginActivity(Context context, int loginPurpose) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("extra_login_purpose", loginPurpose);
        context.startActivity(intent);
    }
    
    /**
     * With a request code, the result of WebViewActivity returns to this activity's
     * onActivityResult. The overload below starts the same screen with the same extras but expects
     * no result.
     */
    public static void showWebViewActivity(Activity context, String url, int type, int requestCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_type", type);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void showWebViewActivity(Activity context, String url, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }
	
	/**
	 * These Context-based launchers set no FLAG_ACTIVITY_NEW_TASK. Android needs that flag when
	 * the context is not an Activity, so a non-Activity caller must add it.
	 */
	public static void showSinaWeiboActivity(Context context) {
		Intent intent = new Intent(context, SinaWeiboActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The status id goes under "extra_id", the same key the comment-list launcher below uses.
	 */
	public static void showSinaWeiboRepostActivity(Context context, String id) {
		Intent intent = new Intent(context, SinaWeiboRepostActivity.class);
		intent.putExtra("extra_id", id);
		context.startActivity(intent);
	}
	
	public static void showSinaWeiboCommentListActivity(Context context, String id) {
		Intent intent = new Intent(context, SinaWeiboCommentListActivity.class);
		intent.putExtra("extra_id", id);
		context.startActivity(intent);
	}
	
	/**
	 * The caller's request code identifies the result when the comment screen finishes.
	 * isReplyComment tells the screen whether it is replying to the comment cid.
	 */
	public static void showSinaWeiboCommentActivity(Activity context, 
			           String id, String cid, int requestCode, boolean isReplyComment) {
		Intent intent = new Intent(context, SinaWeiboCommentActivity.class);
		intent.putExtra("extra_id", id);
		// A null or empty cid adds no extra at all, so the receiver sees the extra as absent
		// rather than as an empty string.
		if (!TextUtils.isEmpty(cid))
			intent.putExtra("extra_cid", cid);
		intent.putExtra("extra_is_reply_comment", isReplyComment);
		context.startActivityForResult(intent, requestCode);
	}
	
	public static void showBuzzCommentListActivity(Activity context, String id) {
		Intent intent = new Intent(context, BuzzCommentListActivity.class);
		intent.putExtra("extra_id", id);
		context.startActivity(intent);
	}
	
	/**
	 * Comments can be passed through putExtra only because it is Serializable or Parcelable. It
	 * goes in even when null, unlike the cid check above.
	 */
	public static void showBuzzCommentActivity(Activity context, String statusId,
			Comments comment, int requestCode, boolean isReplyComment) {
		Intent intent = new Intent(context, BuzzCommentActivity.class);
		intent.putExtra("extra_status_id", statusId);
		intent.putExtra("extra_comment", comment);
		intent.putExtra("extra_is_reply_comment", isReplyComment);
		context.startActivityForResult(intent, requestCode);
	}
	
	public static void showSinaImageViewActivity(Context context, String url) {
		Intent intent = new Intent(context, SinaImageViewActivity.class);
		intent.putExtra("extra_url", url);
		context.startActivity(intent);
	}
	
	public static void showSettingsActivity(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}
	
	public static void showFansActivity(Context context) {
		Intent intent = new Intent(context, FansActivity.class);
		context.startActivity(intent);
	}
	
	public static void showBuzzActivity(Context context) {
		Intent intent = new Intent(context, BuzzActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The whole Status object goes into the intent, so the detail screen needs no network fetch
	 * for its id. That object must stay serializable or parcelable.
	 */
	public static void showSinaWeiboDetailActivity(Context context, Status status) {
		Intent intent = new Intent(context, SinaWeiboDetailActivity.class);
		intent.putExtra("extra_status", status);
		context.startActivity(intent);
	}
	
	/**
	 * The support URL comes from a string resource and opens through ACTION_VIEW. startActivity
	 * throws ActivityNotFoundException if no app on the device handles it.
	 */
	public static void showSupport(Context context) {
	    Uri uri = Uri.parse(context.getString(R.string.support_url));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
	}
	
	public static void showAuthorizeSettingsActivity(Context context) {
		Intent intent = new Intent(context, AuthorizeSettingsActivity.class);
		context.startActivity(intent);
	}
	
	public static void showFaqActivity(Context context) {
		Intent intent = new Intent(context, FaqActivity.class);
		context.startActivity(intent);
	}
	
	public static void showCooperationActivity(Context context) {
		Intent intent = new Intent(context, CooperationActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the other launchers, but the target is set with setClass after an empty Intent is
	 * created. The Faq object is carried as an extra.
	 */
	public static void showFaqDetailActivity(Context context, Faq faq) {
		Intent intent = new Intent();
		intent.setClass(context, FaqDetailActivity.class);
		intent.putExtra("extra_faq", faq);
		context.startActivity(intent);
	}
	
	public static void showMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}
	
    /**
     * Any user id can be passed here. isCurrentUser below lets a screen tell the signed-in user's
     * zone from someone else's.
     */
    public static void showZoneActivity(Context context, String userId) {
        Intent intent = new Intent(context, ZoneActivity.class);
        intent.putExtra("extra_user_id", userId);
        context.startActivity(intent);
    }
    
    /**
     * The list travels as a Serializable extra, so every Notification in it must serialize too, or
     * putting it in the intent fails at runtime.
     */
    public static void showNotificationActivity(Activity context, ArrayList<Notification> unreadedNotifications, int requestCode) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("extra_unreaded_notifications", unreadedNotifications);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void showRankListActivity(Context context) {
        Intent intent = new Intent(context, RankListActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Here "extra_id" holds an int, while other launchers use the same key for a String id.
     * RankListItemActivity must read it with getIntExtra.
     */
    public static void showRankListItemActivity(Context context, int id) {
        Intent intent = new Intent(context, RankListItemActivity.class);
        intent.putExtra("extra_id", id);
        context.startActivity(intent);
    }
    
    public static void showAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
    
    public static void showGoldCoinActivity(Context context) {
        Intent intent = new Intent(context, GoldCoinActivity.class);
        context.startActivity(intent);
    }
    
    public static void showAccountEditActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, AccountEditActivity.class);
        intent.putExtra("extra_user", user);
        // The request code is fixed, so the caller's onActivityResult must match on ACCOUNT_EDIT.
        activity.startActivityForResult(intent, ZoneActivity.ACCOUNT_EDIT);
    }
    
    public static void showPersonalBuzzActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, PersonalBuzzActivity.class);
        intent.putExtra("extra_user", user);
        activity.startActivity(intent);
    }
    
    public static void showSuggestionFeedbacksActivity(Context context) {
        Intent intent = new Intent(context, SuggestionFeedbacksActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * The user id for whom a gift is chosen goes to the category screen. The caller's request code
     * brings the choice back.
     */
    public static void showGiftCategoryActivity(Activity activity, String userId, int requestCode) {
        Intent intent = new Intent(activity, GiftsCategoriesActivity.class);
        intent.putExtra("extra_user_id", userId);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * The category id and name use the generic "extra_id" and "extra_name" keys. The user id is
     * passed along so the gallery can complete the flow for that user.
     */
    public static void showGiftGalleryActivity(Activity activity, String categoryId, String categoryName, String userId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("extra_id", categoryId);
        intent.putExtra("extra_name", categoryName);
        intent.putExtra("extra_user_id", userId);
        intent.setClass(activity, GiftGalleryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void showPublishStatusActivity(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // UPLOAD_PHOTO is the only request code that adds the "test" extra. Other request codes
        // start the activity without it.
        if (requestCode == ZoneActivity.UPLOAD_PHOTO) {
            intent.putExtra("test", "test");
        }
        intent.setClass(activity, PublishStatusActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Starts the chat screen for a result under the caller's code, but adds no extras.
     */
    public static void showMainChattingActivity(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MainChattingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * The request code is always 0 here, so a caller that handles other results with code 0
     * receives this screen's result under it too.
     */
    public static void showSubChattingActivity(Activity activity, String userId, String userName) {
        Intent intent = new Intent();
        intent.setClass(activity, SubChattingActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_name", userName);
        activity.startActivityForResult(intent, 0);
    }
    
    public static void showOfficalAlbumActivity(Context context) {
    }
    
    public static void showOfficalAlbumDetailActivity(Context context, String photoId, String response) {
    }
    
    /**
     * The request code is always 3. The caller's onActivityResult must handle 3 for this screen's
     * result.
     */
    public static void showPhotoCommentActivity(Activity activity, String photoId, String userName) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoCommentActivity.class);
        intent.putExtra("extra_photo_id", photoId);
        intent.putExtra("extra_user_name", userName);
        activity.startActivityForResult(intent, 3);
    }
    
    /**
     * The whole timeline entry goes as "extra_buzz", so the detail screen works from the passed
     * object.
     */
    public static void showBuzzDetailActivity (Activity activity, StatusesUserTimeline statusesUserTimeline) {
        Intent intent = new Intent();
        intent.setClass(activity, BuzzDetailActivity.class);
        intent.putExtra("extra_buzz", statusesUserTimeline);
        activity.startActivity(intent);
    }
    
    public static void showBuzzRepostActivity (Activity activity, String id) {
        Intent intent = new Intent();
        intent.setClass(activity, BuzzRepostActivity.class);
        intent.putExtra("extra_id", id);
        activity.startActivity(intent);
    }
    
    public static void showPhotoCommentActivityFromNotification(Context context, String photoId, String userName, String photoType) {
    }
    
    /**
     * The photo position is a String, not an int, so the receiver must read it with
     * getStringExtra.
     */
    public static void showUserAlbumDetailActivity(Activity activity, String userId, String userName, String photoPosition, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, UserAlbumDetailActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_name", userName);
        intent.putExtra("extra_photo_position", photoPosition);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void showUserAlbumDetailActivityFromBuzz(Context context, String userId, String userName, String photoId, String response) {
    }
    
    /**
     * A plain startActivity, so nothing is returned to the caller.
     */
    public static void showMyFansActivity(Context context, String userId, String userName) {
        Intent intent = new Intent();
        intent.setClass(context, MyFansActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_name", userName);
        context.startActivity(intent);
    }
    
    public static void showShowsActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShowsActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * The key is "showsId", not the "extra_" style used elsewhere. ShowsDetailActivity and
     * ApplyActivity must read exactly that key.
     */
    public static void showShowsDetailActivity(Context context, String showsId) {
        Intent intent = new Intent();
        intent.setClass(context, ShowsDetailActivity.class);
        intent.putExtra("showsId", showsId);
        context.startActivity(intent);
    }
    
    public static void showApplyActivity(Context context, String showsId) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyActivity.class);
        intent.putExtra("showsId", showsId);
        context.startActivity(intent);
    }
    
    public static void showNewsActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewsActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * The key is "newsId", in the same style as the shows launchers, not the "extra_" keys.
     */
    public static void showNewsDetailActivity(Context context, String newsId) {
        Intent intent = new Intent();
        intent.setClass(context, NewsDetailActivity.class);
        intent.putExtra("newsId", newsId);
        context.startActivity(intent);
    }
    
    /**
     * Returns a browser-compatible multipart body. The type argument picks the field names. Any
     * type other than FANSBOOK or SINA gives an empty entity. If an exception is caught, the
     * entity is returned with the parts added up to that point.
     */
    public static MultipartEntity constructMultipartEntity(int type, String accessToken, String text, String picPath) {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        ImageSDCard imageSDCard;
        BitmapDrawable bitmapDrawable;
        try {
        	//网络路径的图片上传前需要先保存到本地
        	if (!TextUtils.isEmpty(picPath) && picPath.indexOf("http://") != -1) {
        		InputStream in = new URL(picPath).openStream();
        		bitmapDrawable = new BitmapDrawable(in);
        		in.close();
        		imageSDCard = new ImageSDCard();
        		picPath = imageSDCard.saveBitmapDrawable(bitmapDrawable, Md5Util.md5(picPath), ImageSDCard.MIDDLE);
        	}
            switch (type) {
                case FANSBOOK:
                    // The FANSBOOK form sends the app client id and the token as plain parts. Text
                    // is optional and only added when non-empty.
                    entity.addPart("client_id", new StringBody(FansbookApp.CLIENT_ID));
                    entity.addPart("oauth_token", new StringBody(accessToken));
                    if (!TextUtils.isEmpty(text))
                        entity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
                    // The file is always labelled image/jpeg, whatever its real format.
                    entity.addPart("photo", new FileBody(new File(picPath), "image/jpeg"));
                    break;
                case SINA:
                	// The SINA form always adds status, even without an emptiness check like the
                	// one in the FANSBOOK branch.
                	entity.addPart("access_token", new StringBody(accessToken));
                	entity.addPart("status", new StringBody(text, Charset.forName("UTF-8")));
                	entity.addPart("pic", new FileBody(new File(picPath), "image/jpeg"));
                	break;
                default:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
        	LogUtil.log(TAG, e.toString());
        } catch (MalformedURLException e) {
        	LogUtil.log(TAG, e.toString());
        } catch (IOException e) {
        	LogUtil.log(TAG, e.toString());
        }
        
        return entity;
    }
	
	/**
	 * Builds six decimal digits, each drawn from SecureRandom in 0..9. The result is a String, so
	 * leading zeros stay, for example "042917". There are 1,000,000 possible values.
	 */
	public static String createRandomPassword() {
		SecureRandom random = new SecureRandom();
		
		StringBuilder passwd = new StringBuilder();
		
		for (int i = 0; i < 6; i ++) {
			passwd.append(random.nextInt(10));
		}
		return passwd.toString();
	}
	
	/**
	 * 获取当前的时间与上一次的同步的时间的间隔，与24小时作比较
	 * 
	 * @param now
	 * @param time
	 * @return 当间隔小于一天时返回 true，否则返回 false
	 */
	public static boolean isTimeWithin24Hour(long now, long time) {
		// Both times are in milliseconds. Integer division truncates to whole hours. For example,
		// 86,399,999 ms becomes 86,399 s and then 23 hours, so the result is true, while
		// 86,400,000 ms gives 24 and false. A time later than now gives a negative gap and also
		// true.
		return ((now - time) / 1000 / 3600 < 24);
	}
	
	/**
	 * 更新access_token
	 * 
	 * @return 当更新成功时返回true， 否则返回false
	 */
	public static boolean refreshAccessToken() {
        
        // Reads the stored account id and the current refresh token from the singletons before the
        // POST. The new tokens are written back into the same FansbookAccessToken instance.
        AppPreference  mAppPreference = AppPreference.getInstance();
        FansbookAccessToken mFansbookAccessToken = FansbookAccessToken.getInstance();
        String url = "https://api.social.example/oauth2/access_token";
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("client_secret", FansbookApp.CLIENT_SECRET);
        parameters.put("account_id", mAppPreference.getString("account_id"));
        // The form uses grant_type refresh_token with the app's client id and secret, the stored
        // account id and the refresh token.
        parameters.put("grant_type", "refresh_token");
        parameters.put("refresh_token", mFansbookAccessToken.getRefreshToken());
        Response resp = HttpClientHelper.getInstance().post(url, parameters);
        //返回的json串缺少account_id，先补充
        String responseStr = resp.getResponseStr();
        // The account_id pair is added to the body's object. For example, {"access_token":"a"}
        // with stored id 42 becomes {"access_token":"a","account_id":"42"}; a body that is no
        // JSON object stays as it is.
        try {
            responseStr = new JSONObject(responseStr).put("account_id", mAppPreference.getString("account_id")).toString();
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString());
        }
        // The patched body is stored back into resp, so asJsonObject below parses the version that
        // contains account_id.
        resp.setResponseStr(responseStr);
        LogUtil.log(TAG, "Request access_token by refresh_token, status " + resp.getStatusCode());
        // Only Response.OK updates the tokens. Any other status returns false and leaves the
        // stored tokens unchanged. The expires_in value is stored through setRemindIn.
        if (resp.getStatusCode() == Response.OK) {
            Oauth2AccessTokenResponse response = new Oauth2AccessTokenResponse(resp.asJsonObject());
            mFansbookAccessToken.setAccessToken(response.getAccessToken());
            mFansbookAccessToken.setRefreshToken(response.getRefreshToken());
            mFansbookAccessToken.setRemindIn(response.getExpiresIn());
            mFansbookAccessToken.setRefreshToken(response.getRefreshToken());
            return true;
        }
        return false;
	}
	
	/**
	 * 判断是否当前用户
	 */
	public static boolean isCurrentUser(String userId) {
	    AppPreference appPreference = AppPreference.getInstance();
	    // The comparison ignores case. A null userId gives false, because equalsIgnoreCase returns
	    // false for null.
	    return appPreference.getString("user_id").equalsIgnoreCase(userId);
	}
}
