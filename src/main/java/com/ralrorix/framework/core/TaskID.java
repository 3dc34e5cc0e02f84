/*
 * Integer codes that tasks pass to setTaskId so a TaskListener can tell which request has
 * finished. The values run from 0 to 67 with no gaps or repeats. As compile-time constants they
 * are copied into the code that uses them, so changing a number means recompiling every user.
 */
package com.ralrorix.framework.core;

public class TaskID {

    /**
     * Codes with the SINA_ prefix are distinct from their unprefixed counterparts:
     * SINA_STATUSES_USER_TIMELINE_TASK is 10 while STATUSES_USER_TIMELINE_TASK is 33, so a switch
     * on the code can tell them apart.
     */
    public static final int OAUTH2_SINA_WEIBO_SIGNIN_TASK=0;
    public static final int OAUTH2_ACCESS_TOKEN_TASK=1;
    public static final int SINA_USERS_SHOW_TASK=2;
    public static final int USERS_UPDATE_TASK=3;
    public static final int PHOTOS_UPLOAD_TASK=4;
    public static final int SINA_STATUSES_UPLOAD_TASK=5;
    public static final int OAUTH2_SIGN_UP_TASK=6;
    public static final int NOTIFICATIONS_UNREAD_TASK=7;
    public static final int NOTIFICATIONS_DESTROY_TASK=8;
    public static final int USERS_UPDATE_LOCATION_TASK=9;
    public static final int SINA_STATUSES_USER_TIMELINE_TASK=10;
    public static final int SINA_STATUSES_REPOST_TASK=11;
    public static final int SINA_COMMENTS_SHOW_TASK=12;
	/**
	 * SINA_COMMENTS_CREATE_TASK at 13 likewise differs from COMMENTS_CREATE_TASK at 52.
	 */
	public static final int SINA_COMMENTS_CREATE_TASK=13;
	public static final int SINA_COMMENTS_DESTROY_TASK=14;
	public static final int SINA_COMMENTS_REPLY_TASK=15;
	public static final int SINA_STATUSES_COUNT_TASK=16;
	public static final int SEARCH_USERS_TASK=17;
	public static final int FRIENDSHIPS_FOLLOWINGS_TASK=18;
	public static final int SUGGESTIONS_USERS_TASK=19;
	public static final int RANKINGS_FOLLOWERS_TASK=20;
	public static final int RANKINGS_GIFTS_TASK=21;
	public static final int RANKINGS_POINTS_TASK=22;
	public static final int RANKINGS_GENEROSITIES_TASK=23;
	public static final int STATUSES_NEARBY_TIMELINE_TASK=24;
	public static final int STATUSES_FOLLOWINGS_TIMELINE_TASK=25;
	public static final int COUNTS_POINTS_TASK=26;
	public static final int WEIBO_VERIFY_SHARE_TASK=27;
	public static final int APP_WALLS_TASK=28;
	public static final int UPDATE_USER_POINTS_TASK=29;
	public static final int USERS_SHOW_TASK=30;
	public static final int PHOTOS_TASK=31;
	public static final int FEEDBACKS_CREATE_TASK=32;
	public static final int STATUSES_USER_TIMELINE_TASK=33;
	public static final int GIFTS_USER_GIFTS_TASK=34;
	public static final int GIFTS_CATEGORIES_TASK=35;
	public static final int GIFTS_TASK=36;
	public static final int GIFTS_SEND_TASK=37;
	public static final int WEIBO_SHARE_TASK=38;
	public static final int SINA_STATUSES_UPDATE_TASK=39;
	public static final int MESSAGES_SEND_WINK_TASK=40;
	public static final int STATUSES_UPDATE_TASK=41;
	public static final int STATUSES_UPLOAD_TASK=42;
	public static final int MESSAGES_UNREAD_TASK=43;
	public static final int MESSAGES_DESTROY_TASK=44;
	public static final int MESSAGES_SEND_TEXT_TASK=45;
	public static final int FRIENDSHIPS_CREATE_TASK=46;
	public static final int FRIENDSHIPS_SHOW_TASK=47;
	public static final int FRIENDSHIPS_DESTROY_TASK=48;
	public static final int APP_PHOTOS_TASK=49;
	public static final int APP_PHOTOS_SHOW_TASK=50;
	public static final int COMMENTS_TASK=51;
	public static final int COMMENTS_CREATE_TASK=52;
	public static final int STATUSES_REPOST_TASK=53;
	public static final int PHOTOS_SHOW_TASK=54;
	public static final int PHOTOS_DESTORY_TASK=55;
	public static final int FRIENDSHIPS_FOLLOWERS_TASK=56;
	public static final int SHOWS_TASK=57;
	public static final int SHOWS_SHOW_TASK=58;
	public static final int NEWS_TASK=59;
	public static final int NEWS_SHOW_TASK=60;
	public static final int COUNTS_PHOTOS_TASK=61;
	public static final int CHECK_VERSION_TASK=62;
	public static final int COMMENTS_DESTROY_TASK=63;
	public static final int COMMENTS_REPLY_TASK=64;
	public static final int FAQS_TASK=65;
	public static final int FAQS_SHOW_TASK=66;
	/**
	 * This is the highest code in use, so a new task type takes 68 and existing codes keep their
	 * meaning.
	 */
	public static final int COOPERATIONS_CREATE_TASK=67;
}
