/*
 * Formats and parses dates with SimpleDateFormat patterns held in public static fields, so
 * changing dateTimePattern changes what formatDate and formatYear return.
 */
package com.jalnorio.fzxxnew.course;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static String datePattern = "yyyy-MM-dd";
    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String dateTimeMillisPattern = "yyyy-MM-dd HH:mm:ss.S";
    public static String chineseDatePattern = "yyyy年MM月dd";
    public static String chineseDateTimePattern = "yyyy年MM月dd日  HH时mm分ss秒";
    public static String chineseDateTimeMillisPattern = "yyyy年MM月dd日  HH时mm分ss秒SSS毫秒";
    public static String minutePattern = "yyyy-MM-dd HH:mm";
    public static String shortDateTimePattern = "MM-dd HH:mm";
    
    
    public static String getDateTimePattern() {
        return DateUtils2.dateTimePattern;
    }
     /*
        * 将日期按默认的日期时间格式转化为String
        * 
        * @return
        */
      public static String formatDate(Date date) {
          return formatDateWithPattern(date, getDateTimePattern());
      }
      
      public static String formatDateWithPattern(Date date, String pattern) {
          if (date != null) {
              // A new formatter is built per call; a null date yields an empty string.
              SimpleDateFormat df = new SimpleDateFormat(pattern);
              return df.format(date);
          } else {
              return "";
          }
      }
      
      public static Date parseDate(String dateStr, String pattern) {
          SimpleDateFormat format = new SimpleDateFormat(pattern);
          Date date = null;
          try {
              // On a ParseException the trace is printed and null is returned.
              date = format.parse(dateStr);
          } catch (ParseException e) {
              e.printStackTrace();
          }
          return date;
      }
      
      public static boolean isWithinTenMinutes(Date t1, Date t2) {
          // t is t1 minus t2 in milliseconds and the result is true only for -60000 < t < 600000,
          // so t1 five minutes after t2 (300000) passes and two minutes before (-120000) fails.
          long t = t1.getTime() - t2.getTime();
          return -1000*60<t&&t<1000*60*10;
      }
      
      public static String formatYear(Date date) {
          // Relies on the pattern starting with yyyy; a null date gives "" and substring(0, 4)
          // throws.
          return formatDate(date).substring(0, 4);
      }
}
