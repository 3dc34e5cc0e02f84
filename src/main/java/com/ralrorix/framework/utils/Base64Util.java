package com.ralrorix.framework.utils;

import android.util.Base64;

public class Base64Util {

    // 拼接 id 与 places 的第 10 到 30 位后做 Base64 编码
    public static String encodeToString(String theId, String places){
        // places must be at least 30 characters long, or substring throws.
        String base64Id = theId + places.substring(10, 30);
        String number = Base64.encodeToString(base64Id.getBytes(), Base64.DEFAULT);
        return number;
    }
}
