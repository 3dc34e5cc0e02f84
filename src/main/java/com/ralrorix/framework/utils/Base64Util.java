package com.ralrorix.framework.utils;

import android.util.Base64;

public class Base64Util {

    // 拼接 id 与 secret 的第 10 到 30 位后做 Base64 编码
    public static String encodeToString(String id, String secret){
        // secret must be at least 30 characters long, or substring throws.
        String text = id + secret.substring(10, 30);
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }
}
