/*
 * Builds and parses URLs for the Sina OAuth2 flow and saves a bitmap to storage.
 * createSinaOauth2Url requests an implicit-grant token. That token comes back in the redirect
 * URL's fragment, which is the part parseUrl reads into a map.
 */
package com.ralrorix.framework.utils;

import android.graphics.drawable.BitmapDrawable;

import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.niurenku.FansbookApp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class URLUtil {

    /**
     * Reads parameters from the fragment after '#', not from the query. Every pair needs an '=',
     * and a value may be empty. Values are not URL-decoded, and a malformed URL gives an empty map.
     */
    public static HashMap<String, String> parseUrl(String url) {    //返回URL片段中的参数
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            String ref = new URL(url).getRef();
            if (ref != null) {
                String[] array = ref.split("&");
                for (String string : array) {
                    // The limit of 2 keeps any later '=' inside the value, so "a=b=c" maps a to
                    // "b=c".
                    String[] p = string.split("=", 2);
                    params.put(p[0], p[1]);
                }
            }
        } catch (MalformedURLException e) {
        }
        return params;
    }

    public static String createGetUrlWithParams(String base, HashMap<String, String> params) {  //创建url通过参数
        Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        while (i.hasNext()) {
            Map.Entry<String, String> me = i.next();
            String key = me.getKey();
            String value = me.getValue();
            parameters.add(new BasicNameValuePair(key, value));
        }
        // Pairs are form-encoded as UTF-8 in HashMap iteration order, which is not fixed; with no
        // params the result is the base followed by a bare '?'.
        String paramsStr = URLEncodedUtils.format(parameters, "UTF-8");
        return base + "?" + paramsStr;
    }

    /*
     * oauth2的请求url
     */
    public static String createSinaOauth2Url() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.SINA_APP_KEY);
        // The token response type asks for the implicit grant, so no client secret goes into this
        // URL.
        parameters.put("response_type","token");
        parameters.put("redirect_uri","www.social-app.example");
        parameters.put("display","mobile");
        return URLUtil.createGetUrlWithParams("https://api.weibo.com/oauth2/authorize",parameters);
    }
    
    public static String createResImagePath(BitmapDrawable bimapDrawable){
        // The storage name comes from the MD5 of a fixed string, so it is the same on every call.
        return new ImageSDCard().saveBitmapDrawable(bimapDrawable,Md5Util.md5("res/drawable"),ImageSDCard.MIDDLE);
    }
}
