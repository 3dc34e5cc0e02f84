/*
 * Static helpers that turn timestamps, birthdays, distances, genders and loosely typed strings
 * into display text or primitive values. Most time inputs are Unix seconds and are multiplied by
 * 1000 before a Date is built. parseStatusTime(Date) picks relative or absolute text from the
 * elapsed time. parseDate keeps one SimpleDateFormat per pattern in a synchronized map and locks
 * on that format while parsing.
 */
package com.ralrorix.framework.utils;

import android.text.TextUtils;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/* 
 * 格式化和解析时间 
 * */
public class FormatUtil {

    private static final String TAG = FormatUtil.class.getSimpleName();

    /**
     * Shared cache of parsers keyed by pattern string and filled by parseDate; each entry is set
     * to GMT and the English locale.
     */
    private static Map<String, SimpleDateFormat> formatMap = Collections
            .synchronizedMap(new HashMap<String, SimpleDateFormat>());

    public static String parseTitle(String title) { //名字只显示6个字符，其余用...代替
        // Titles longer than 7 characters keep their first 6 plus "..."; "abcdefgh" becomes
        // "abcdef...", while a 7-character title is returned whole.
        return title.length() > 7 ? title.substring(0, 6) + "..." : title;
    }

    public static String parseStatusTime(Date createdAt) {
        // 根据微博的发表时间进行相应的格式化 ，一天内的话显示多少秒/分钟/小时前，否则显示到分钟
        Date now = new Date();
        long distanceTime = now.getTime() - createdAt.getTime();
        now.setHours(23);
        now.setMinutes(59);
        now.setSeconds(59);

        // Elapsed milliseconds pick the text. For 90 minutes, 5,400,000 divided by 86,400,000 is
        // 0, so it counts as the same day. It is not under 60,000 or 3,600,000, so it gives
        // 5,400,000/3,600,000 = 1, shown as "1小时前". At 24 hours or more the MM-dd HH:mm form is
        // used.
        boolean isSameDay = distanceTime / (1000 * 60 * 60 * 24) == 0;
        return isSameDay ? distanceTime < 1000 * 60 ? distanceTime / 1000 + "秒前"
                : distanceTime < (1000 * 60 * 60) ? distanceTime / (1000 * 60) + "分前"
                        : distanceTime / (1000 * 60 * 60) + "小时前" : new SimpleDateFormat("MM-dd HH:mm",Locale.ENGLISH)
                .format(createdAt);
    }

    public static String parseStatusTime(String createdAt) { //字符串型的时间类型转为时间类型，再转为时间字符串
        long millis = Long.parseLong(createdAt) * 1000;
        // 从秒转换为毫秒
        return parseStatusTime(new Date(millis));
    }

    public static String parseDateTime(String dateTime){ //字符串型的时间类型转为时间类型，再转为时间字符串
        long millis = Long.parseLong(dateTime) * 1000;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date(millis));
    }

    public static String parseRefreshTime(long timeStamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormat.format(new Date(timeStamp));
    }

    public static String filterNullStr(String str){
        return (TextUtils.isEmpty(str)||"null".equals(str)) ? "" : str;
    }
    
    /**
     * Empty, null and the literal text "null" map to -1 here and in parseLong, and to false in
     * parseBoolean. Any other non-numeric text still makes the number parse throw
     * NumberFormatException.
     */
    public static int parseInt(String str){
        return (TextUtils.isEmpty(str)||"null".equals(str)) ? -1 : Integer.parseInt(str);
     }
    
    public static long parseLong(String str){
        return (TextUtils.isEmpty(str)||"null".equals(str)) ? -1 : Long.parseLong(str);
     }
    
    public static boolean parseBoolean(String str){
        return (TextUtils.isEmpty(str)||"null".equals(str)) ? false : Boolean.valueOf(str);
     }
    
    public static Date parseDate(String dateStr, String dateFormat) {
        Date date = null;
        if(!TextUtils.isEmpty(dateStr)){
        // Null or empty input skips parsing and returns null, and so does a ParseException. A
        // pattern seen for the first time gets a new GMT, English-locale format that is cached for
        // later calls.
        SimpleDateFormat format = formatMap.get(dateFormat);
        if (format == null) {
            format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            formatMap.put(dateFormat, format);
        }
        try {
            // 因为SimpleDateFormat运行在多个线程并不安全
            synchronized (format) {
                date = format.parse(dateStr);
            }
        } catch (ParseException e) {
            LogUtil.log(TAG, e.toString());
        }
        }
        return date;
    }

    public static String parseDistance(String distance){    //转换距离的格式成中文
        // Distances under 0.5 give the nearby string. Otherwise the number, such as 1.2, is
        // followed by the kilometre string. Non-numeric text throws NumberFormatException.
        double d = Double.valueOf(distance);
        if(d < 0.5){
            return FansbookApp.getContext().getString(R.string.nearby);
        }else{
            return d+ FansbookApp.getContext().getString(R.string.kilometre);
        }
    }
    
    public static String parseGender(String gender){    //转换性别的格式成中文
        // Only "m", in either case, maps to male; every other value, including an empty string,
        // maps to female.
        return gender.equalsIgnoreCase("m") ? FansbookApp.getContext().getString(R.string.male)
                : FansbookApp.getContext().getString(R.string.female);
    }

    public static String parseAge(String birthday){
    //首先取得目前时间。
    Date now = new Date();
    //取得出生时间的秒数：
    long birthdaySeconds = Long.parseLong(birthday);
    //取得现在时间与出生时间相距的秒数：
    long ages = (now.getTime() / 1000) - birthdaySeconds;
    //用相距的秒数除以年的秒数，取得相距的年份总数。（1年＝给定秒数）
    ages = ages/31536000;
    // Dividing by 31,536,000 seconds (365 days) and truncating gives whole years; a difference of
    // 946,080,000 seconds gives 30.
    return ages+"";
    
}
    
    public static String parseBirthday(String birthday){//转换出生年月日的格式成中文
        Calendar cal = parseCalendar(birthday);
        int year = cal.get(Calendar.YEAR);    //获取年
        // Calendar.MONTH counts from 0, hence the +1; the fields come from the device's default
        // time zone.
        int month = cal.get(Calendar.MONTH)+1;  //获取月
        int date = cal.get(Calendar.DATE);         //获取日
        return new StringBuilder().append(year).append("年").append(month).append("月").append(date).append("日").toString();
    }
    
    public static Calendar parseCalendar(String birthday){ //转换出生年月日为Calendar对象
         // The input is Unix seconds, scaled to milliseconds before the Date is built.
         long birthdayMillis = Long.parseLong(birthday)*1000;
         Date date = new Date(birthdayMillis);
         Calendar cal = Calendar.getInstance();
         cal.setTime(date);
         return cal;
    }
    
    public static String parseBirthdayBySeconds(int year, int month, int day){  //从年月日转为UNIX TIME
        StringBuilder dateText = new StringBuilder();
        dateText.append(year).append("年")
                .append(month).append("月")
                .append(day).append("日");
        // The pattern also accepts single-digit months and days. So 2000, 1, 5 becomes
        // "2000年1月5日", which parses to midnight of that day in the default time zone and is
        // returned as seconds; a ParseException yields null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date date; 
        try {
            date = formatter.parse(dateText.toString());
            long seconds = date.getTime()/1000;
            return seconds+"";
        } catch (ParseException e) {
            LogUtil.log(TAG,e.toString());
        }
        return null;
    }

}
