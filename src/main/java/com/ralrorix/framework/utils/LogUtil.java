/*
 * Logging sink whose log method discards every tag and message.
 */
package com.ralrorix.framework.utils;

public class LogUtil {

    public static final boolean ENABLE_LOG = false;

    public static void log(String tag, String log) {
    }

}
