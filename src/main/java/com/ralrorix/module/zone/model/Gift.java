/*
 * Parses gift records from the "gifts" array of a JSON response. constructGift keeps one Gift per
 * element, in input order. constructUserGifts instead folds equal ids into one UserGifts entry
 * that holds a count and the first image URL seen for that id. Both log any JSONException under
 * TAG and return whatever list they have built, so neither throws.
 */
package com.ralrorix.module.zone.model;

import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gift {

    private static final String TAG = Gift.class.getSimpleName();

    private String id;
    private String appId;
    private String categoryId;
    private String name;
    private String cost;
    private String imageUrl;

    /**
     * getString throws on a missing key, so fields read before that key stay set and later ones
     * stay null; the half-filled Gift is still used by the callers below.
     */
    public Gift(JSONObject jsonObject){
        try {
            id = jsonObject.getString("id");
            appId =  jsonObject.getString("app_id");
            categoryId =  jsonObject.getString("category_id");
            name =  jsonObject.getString("name");
            cost =  jsonObject.getString("cost");
            imageUrl =  jsonObject.getString("image_url");
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString());
        }
    }

    public static ArrayList<UserGifts> constructUserGifts(JSONObject jsonObject) {
		ArrayList<UserGifts> gifts = new ArrayList<UserGifts>();
		HashMap<String, UserGifts> giftsById = new HashMap<String, UserGifts>();
		try {
			JSONArray gArray = jsonObject.getJSONArray("gifts");
			int count = gArray.length();
			for (int i = 0; i < count; i++) {
			    Gift gift = new Gift(gArray.getJSONObject(i));
			    // Example: ids a, b, a give a with count 2 and b with count 1.
			    if(giftsById.containsKey(gift.getId())){
			        int giftCount = giftsById.get(gift.getId()).getCount();
			        giftsById.get(gift.getId()).setCount(++giftCount);
			    }else{
			        UserGifts userGifts = new UserGifts();
			        userGifts.setGiftUrl(gift.getImageUrl());
			        userGifts.setCount(1);
			        userGifts.setId(gift.getId());
			        giftsById.put(gift.getId(), userGifts);
			    }
			}
			
			// The copy runs inside the try, so a JSONException in the loop above returns an empty
			// list; HashMap key order means the result does not follow input order.
			Iterator iter = giftsById.keySet().iterator();
			while (iter.hasNext()) {
			   String key = (String) iter.next(); 
			   gifts.add(giftsById.get(key));
			}
			
	    } catch (JSONException e) {
	        LogUtil.log(TAG, e.toString());
	    }
    	return gifts;
	}
    
    public static ArrayList<Gift> constructGift(JSONObject jsonObject) {
        ArrayList<Gift> gifts = new ArrayList<Gift>();
        try {
            JSONArray gArray = jsonObject.getJSONArray("gifts");
            // isNull(0) is true both for an empty array and for a JSON null first element, so
            // either gives an empty list; a later bad element stops the loop but keeps the gifts
            // added before it.
            if (!gArray.isNull(0)) {
                int count = gArray.length();
                for (int i = 0; i < count; i++) gifts.add(new Gift(gArray.getJSONObject(i)));
            }
        } catch (JSONException e) { LogUtil.log(TAG, e.toString()); }
        return gifts;
    }
    
    public  String getId() { return id; }
    public  String getAppId() { return appId; }
    public  String getCategoryId() { return categoryId; }
    public  String getName() { return name; }
    public  String getCost() { return cost; }
    public  String getImageUrl() { return imageUrl; }

    @Override
    public String toString() {
        return "Gifts [id=" + id + ", appId=" + appId + ", categoryId=" + categoryId + ", name=" + name + ", cost="
                + cost + ", imageUrl=" + imageUrl + "]";
    }


}
