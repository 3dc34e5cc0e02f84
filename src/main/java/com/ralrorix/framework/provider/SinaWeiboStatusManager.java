/*
 * Reads, upserts and clears cached Sina Weibo statuses through the app's content provider at
 * MetaData.CONTENT_URI_SINA_WEIBO_STATUS. Each Status, with its User, its Source and an optional
 * retweeted Status, is flattened into one row. getStatuses rebuilds Status objects from those
 * rows, while addStatus looks the id up first and then routes to updateStatus or insertStatus.
 * Reads and writes must agree on column names and encodings: the id as a number, created_at as
 * epoch milliseconds and the verified flag as the text "true" or "false". One shared instance
 * holds the Context used for every resolver call.
 */
package com.ralrorix.framework.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralrorix.framework.sinamodel.Source;
import com.ralrorix.framework.sinamodel.Status;
import com.ralrorix.framework.sinamodel.User;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.ArrayList;
import java.util.Date;

/*
 * 微博manager
 * 
 * 负责从内容提供器得到新浪微博
 * 
 * 和新浪微博的CURD
 */

public class SinaWeiboStatusManager {

    private Context mContext;
    private final static String TAG = SinaWeiboStatusManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that, so every later call returns
     * this same object and the Context it captured.
     */
    private static SinaWeiboStatusManager mInstance = null;

    private SinaWeiboStatusManager(){
        mContext = FansbookApp.getContext();
    }
    public static SinaWeiboStatusManager getInstance(){
        if(mInstance==null){
            mInstance = new SinaWeiboStatusManager();
        }
        return mInstance;
    }

    /**
     * Returns every cached status with the largest ids first, or an empty list when the table has
     * no rows. Each row becomes a Status with a fresh User and Source. From the row, the code
     * fills only the source name and the author's image URL, verified flag and screen name.
     */
    public ArrayList<Status> getStatuses(){
        ArrayList<Status> statuses = new ArrayList<Status>();
        Cursor cursor;
        ContentResolver resolver = mContext.getContentResolver();
        String sortOrder = "id DESC";
        cursor = resolver.query(MetaData.CONTENT_URI_SINA_WEIBO_STATUS,null,null,null,sortOrder);
        if (cursor.moveToFirst()) {
            // Column indices are looked up once, before the loop, and reused for every row; they
            // are fetched only when moveToFirst found at least one row.
            int idIndex = cursor.getColumnIndex("id");
            int textIndex = cursor.getColumnIndex("status_text");
            int thumbnailIndex = cursor.getColumnIndex("status_thumbnail_pic");
            int bmiddleIndex = cursor.getColumnIndex("status_bmiddle_pic");
            int originalIndex = cursor.getColumnIndex("status_original_pic");
            int sourceIndex = cursor.getColumnIndex("status_source");
            int repostsIndex = cursor.getColumnIndex("status_retweeteds");
            int commentsIndex = cursor.getColumnIndex("status_comments");
            int createdAtIndex = cursor.getColumnIndex("status_created_at");
            int profileImageUrlIndex = cursor.getColumnIndex("status_user_url");
            int verifiedIndex = cursor.getColumnIndex("status_user_is_verified");
            int screenNameIndex = cursor.getColumnIndex("status_user_screen_name");
            
            int reTextIndex = cursor.getColumnIndex("retweeted_status_text");
            int reThumbnailIndex = cursor.getColumnIndex("retweeted_status_thumbnail_pic");
            int reBmiddleIndex = cursor.getColumnIndex("retweeted_status_bmiddle_pic");
            int reOriginalIndex = cursor.getColumnIndex("retweeted_status_original_pic");
            int reScreenNameIndex = cursor.getColumnIndex("retweeted_status_user_screen_name");
            do {
                Status status = new Status();
                User user = new User();
                Source source = new Source("");
                
                // The id column is read as a long and turned back into text, so a plain decimal id
                // written by insertStatus, such as "123", reads back as "123".
                status.setId(""+cursor.getLong(idIndex));
                status.setText(cursor.getString(textIndex));
                status.setThumbnailPic(cursor.getString(thumbnailIndex));
                status.setBmiddlePic(cursor.getString(bmiddleIndex));
                status.setOriginalPic(cursor.getString(originalIndex));
                source.setName(cursor.getString(sourceIndex));
                status.setSource(source); // 只不过设置了来自哪里
                status.setRepostsCount(cursor.getInt(repostsIndex));
                status.setCommentsCount(cursor.getInt(commentsIndex));
                // status_created_at holds epoch milliseconds, the same getTime() value that
                // insertStatus and updateStatus write.
                long millis = cursor.getLong(createdAtIndex);
                status.setCreatedAt(new Date(millis));
                user.setProfileImageUrl(cursor.getString(profileImageUrlIndex));
                // The flag was stored as the text "true" or "false"; Boolean.valueOf turns "true"
                // in any case into true and anything else, including null, into false.
                user.setVerified(Boolean.valueOf(cursor.getString(verifiedIndex)));
                user.setScreenName(cursor.getString(screenNameIndex));
                status.setUser(user);
                
                // A retweeted Status is attached only when the retweeted text column is non-empty,
                // and its pictures and author name are read only then. A row with retweet pictures
                // but no retweet text therefore yields no retweet.
                if (!TextUtils.isEmpty(cursor.getString(reTextIndex))) {
                    User reUser = new User();
                    Status reStatus = new Status();
                    reStatus.setText(cursor.getString(reTextIndex));
                    reStatus.setThumbnailPic(cursor.getString(reThumbnailIndex));
                    reStatus.setBmiddlePic(cursor.getString(reBmiddleIndex));
                    reStatus.setOriginalPic(cursor.getString(reOriginalIndex));
                    reUser.setScreenName(cursor.getString(reScreenNameIndex));
                    reStatus.setUser(reUser);
                    status.setRetweetedStatus(reStatus);
                }
                statuses.add(status);
            } while (cursor.moveToNext());

        }
        // The cursor is closed whether or not any rows were found.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        LogUtil.log(TAG, "the number of all sina weibo buzzs is " + statuses.size());
        return statuses;
    }

    /**
     * Insert-or-update keyed on the status id: a query for rows with this id picks the path.
     * Calling it twice with the same status therefore updates the first row instead of adding a
     * duplicate.
     */
    public void addStatus(Status status){
        
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(MetaData.CONTENT_URI_SINA_WEIBO_STATUS,null,"id"
                + "=?",new String [] {String.valueOf(status.getId())},null);
        // A null cursor is treated like an empty result, so the status is inserted.
        if(cursor!=null&&cursor.getCount()>0){
            LogUtil.log(TAG, "addSinaWeiboStatus and the status is already exist! Update the Status~!");
            updateStatus(status);
        }else{
            insertStatus(status);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Writes every column for a new row. The status must carry a non-null Source, creation Date
     * and User, because each is dereferenced here. The retweeted columns are left out when there
     * is no retweet, and the retweet author's name is left out when that retweet has no User.
     */
    private void insertStatus(Status status){

        // 如果数据库里不存在 statusId的修改
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", status.getId());
        values.put("status_text", status.getText());
        values.put("status_thumbnail_pic", status.getThumbnailPic());
        values.put("status_bmiddle_pic", status.getBmiddlePic());
        values.put("status_original_pic", status.getOriginalPic());
        values.put("status_source", status.getSource().getName());
        values.put("status_retweeteds", status.getRepostsCount());
        values.put("status_comments", status.getCommentsCount());
        values.put("status_created_at", status.getCreatedAt().getTime());

        values.put("status_user_url", status.getUser()
                .getProfileImageUrl());
        // Stored as the text "true" or "false" so getStatuses can restore it with Boolean.valueOf.
        values.put("status_user_is_verified", String.valueOf(status.getUser().isVerified()));
        values.put("status_user_screen_name", status.getUser().getScreenName());
        // 是否存在 转发微博
        Status retweetedStatus = status.getRetweetedStatus();
        if (retweetedStatus != null) {
            values.put("retweeted_status_text", retweetedStatus.getText());
            values.put("retweeted_status_thumbnail_pic", retweetedStatus.getThumbnailPic());
            values.put("retweeted_status_bmiddle_pic", retweetedStatus.getBmiddlePic());
            values.put("retweeted_status_original_pic", retweetedStatus.getOriginalPic());
            
            if(retweetedStatus.getUser()!=null){
                values.put("retweeted_status_user_screen_name", retweetedStatus.getUser().getScreenName());
            }

        }

        resolver.insert(MetaData.CONTENT_URI_SINA_WEIBO_STATUS, values);
        LogUtil.log(TAG, "insert Sina weibo Buzz table ");
    }
    
    /**
     * Updates the row whose id equals status.getId(). Text fields that are null or empty are left
     * out of the values, so the stored column keeps its old content; a status with no thumbnail
     * keeps the old status_thumbnail_pic. Retweeted columns are never cleared, only overwritten
     * with non-empty values. The Source, the creation Date, the User and, when there is a retweet,
     * the retweet's User are all dereferenced, so they must be non-null.
     */
    public void updateStatus(Status status) {
        ContentResolver resolver = mContext.getContentResolver();
        
        String statusId = status.getId();
        
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(statusId)){
            values.put("id", statusId);
        }
        if(!TextUtils.isEmpty(status.getText())){
            values.put("status_text", status.getText());
        }
        if(!TextUtils.isEmpty(status.getThumbnailPic())){
            values.put("status_thumbnail_pic", status.getThumbnailPic());
        }
        if(!TextUtils.isEmpty(status.getBmiddlePic())){
            values.put("status_bmiddle_pic", status.getBmiddlePic());
        }
        if(!TextUtils.isEmpty(status.getOriginalPic())){
            values.put("status_original_pic", status.getOriginalPic());
        }
        if(!TextUtils.isEmpty(status.getSource().getName())){
            values.put("status_source", status.getSource().getName());
        }
        // String.valueOf of an int is never empty, so both counts are always written, zero
        // included.
        if(!TextUtils.isEmpty(String.valueOf(status.getRepostsCount()))){
            values.put("status_retweeteds", status.getRepostsCount());
        }
        if(!TextUtils.isEmpty(String.valueOf(status.getCommentsCount()))){
            values.put("status_comments", status.getCommentsCount());
        }
        // toGMTString yields non-empty text for any Date, so the creation time is always written
        // as epoch milliseconds.
        if(!TextUtils.isEmpty(status.getCreatedAt().toGMTString())){
            values.put("status_created_at", status.getCreatedAt().getTime());
        }
        if(!TextUtils.isEmpty(status.getUser().getProfileImageUrl().toString())){
            values.put("status_user_url", status.getUser().getProfileImageUrl());
        }
        if(!TextUtils.isEmpty(Boolean.toString(status.getUser().isVerified()))){
            // 与插入时一致，以字符串保存，读取时才能还原
            values.put("status_user_is_verified", String.valueOf(status.getUser().isVerified()));
        }
        if(!TextUtils.isEmpty(status.getUser().getScreenName())){
            values.put("status_user_screen_name", status.getUser().getScreenName());
        }
        Status retweetedStatus = status.getRetweetedStatus();
        if(retweetedStatus!=null){
            if(!TextUtils.isEmpty(retweetedStatus.getText())){
                values.put("retweeted_status_text", retweetedStatus.getText());
            }
            if(!TextUtils.isEmpty(retweetedStatus.getThumbnailPic())){
                values.put("retweeted_status_thumbnail_pic",
                        retweetedStatus.getThumbnailPic());
            }
            if(!TextUtils.isEmpty(retweetedStatus.getBmiddlePic())){
                values.put("retweeted_status_bmiddle_pic", retweetedStatus.getBmiddlePic());
            }
            if(!TextUtils.isEmpty(retweetedStatus.getOriginalPic())){
                values.put("retweeted_status_original_pic",
                        retweetedStatus.getOriginalPic());
            }
            if(!TextUtils.isEmpty(retweetedStatus.getUser().getScreenName())){
                values.put("retweeted_status_user_screen_name", retweetedStatus.getUser().getScreenName());
            }
        }
        // The id is passed as the selection argument. The number of matched rows is only logged,
        // and zero means no row had that id.
        int result = resolver.update(MetaData.CONTENT_URI_SINA_WEIBO_STATUS,values,"id"+"=?",new String []{statusId});
        LogUtil.log(TAG, "update sina weibo status ,the number of rows updated = "+result);
    }
    /**
     * Passes no selection, asking the provider to delete every cached status; the count of deleted
     * rows is only logged.
     */
    public void deleteAllStatuses(){
        ContentResolver resolver = mContext.getContentResolver();
        int result = resolver.delete(MetaData.CONTENT_URI_SINA_WEIBO_STATUS,null,null);
        LogUtil.log(TAG, "delete sina weobo status ,The number of rows deleted = "+result);
    }

}
