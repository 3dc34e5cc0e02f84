/*
 * Holds the profile fields of a Sina Weibo user as read from the API's JSON, and is serialized
 * along with the Status that holds it.
 */
package com.ralrorix.framework.sinamodel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A Sina Weibo user, from users/show.json or from a status's "user".
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String screenName;
    private String profileImageUrl;
    private String avatarLarge;
    private boolean verified;
    private String location;
    private String gender;
    private String description;

    /**
     * Leaves every field null or false; only the screen name, the profile image URL and the
     * verified flag have setters.
     */
    public User() {
    }

    /**
     * Lenient reads: a missing string field becomes the empty string and a missing verified flag
     * becomes false, so no getter returns null after this constructor.
     */
    public User(JSONObject jsonObject) {
        // id is read as a string even when the JSON holds a number.
        id = jsonObject.optString("id");
        screenName = jsonObject.optString("screen_name");
        profileImageUrl = jsonObject.optString("profile_image_url");
        avatarLarge = jsonObject.optString("avatar_large");
        verified = jsonObject.optBoolean("verified");
        location = jsonObject.optString("location");
        gender = jsonObject.optString("gender");
        description = jsonObject.optString("description");
    }

    public String getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getAvatarLarge() {
        return avatarLarge;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getLocation() {
        return location;
    }

    public String getGender() {
        return gender;
    }

    public String getDescription() {
        return description;
    }
}
