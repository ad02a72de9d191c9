/*
 * Turns the time between a date and now into a short Chinese relative label. A unit is chosen by
 * span thresholds and the count is found by truncating division. Every count is floored at 1, so a
 * span of 0.4 s reads as 1 second.
 */
package com.jalnorio.fzxxnew.course;

import java.util.Date;

public class TimeAgoFormatter {

	/**
	 * 传回"xxx秒前"、"xxx分钟前"、"xxx小时前"、"昨天"、"xxx天前"、"xxx月前"、"xxx年前"
	 * @param date 基准日期
	 */
	public static String formatTimeAgo(Date date) {
		// The span is negative for a future date, which lands in the seconds branch and is shown
		// as 1 second.
		long span = new Date().getTime() - date.getTime();

		String out;
		if(span<60 * 1000){
		    long spanS=toSeconds(span);
			out=(spanS>0?spanS:1)+"秒前";
		}else if (span < 45 * 60 * 1000) {
		    long spanM=toMinutes(span);
		    out=(spanM>0?spanM:1)+"分钟前";
		} else if (span < 24 * 60 * 60 * 1000) {
		    // Hours start at 45 minutes, where toHours gives 0, so spans of 45 to 59 minutes show
		    // as 1 hour.
		    long spanH=toHours(span);
			out = (spanH>0?spanH:1) + "小时前";
		} else if (span < 48 * 60 * 60 * 1000) {
			// Any span from 24 h up to 48 h reads as yesterday, regardless of the calendar day.
			out = "昨天";
		} else if (span < 30 * 24 * 60 * 60 * 1000l) {
			// Reached below 30 days. That bound carries an l suffix because 2,592,000,000 ms
			// exceeds int's maximum and would overflow.
			long spanD=toDays(span);
		    out = (spanD>0?spanD:1) + "天前";
		} else if (span < 336 * 24 * 60 * 60 * 1000l) {
			// Months are days / 30, so 335 days gives 11.
			long spanMo=toMonths(span);
		    out = (spanMo>0?spanMo:1) + "月前";
		} else {
		    // Years are days / 365, so spans of 336 to 364 days give 0 and are shown as 1 year.
		    long spanY=toYears(span);
			out = (spanY>0?spanY:1) + "年前";
		}

		return out;
	}
	
	/**
	 * The conversions chain and truncate at each step: 90,000,000 ms gives 90,000 s, then 1,500
	 * min, then 25 h, then 1 day.
	 */
	private static long toSeconds(long date){
        return date / 1000L;
    }

    private static long toMinutes(long date){
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date){
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date){
        return toHours(date) / 24L;
    }

    private static long toMonths(long date){
        return toDays(date) / 30L;
    }
    
    private static long toYears(long date){
        return toDays(date)/365L;
    }
}
