/*
 * Formats epoch milliseconds as date, date-time or month strings using Locale.CHINA and the device
 * time zone. It also splits month strings and rewrites "yyyy-MM-dd" dates in Chinese month-day
 * form. Each call makes a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {
	public static String formatDate(Context context, long time) {
		// 格式化时间
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		return formater.format(time);
	}
	
	public static String formatTime(Context context, long time) {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return formater.format(time);
	}
	
	
	public static String formatMonth(Context context, long time) {
		// 格式化时间
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM",
				Locale.CHINA);
		return formater.format(time);
	}
	// 切割月份字符串，获得今年中第几月
	public static List<String> splitDate(List<String> sourceDate) {
		List<String> slipedDate = new ArrayList<String>();
		for (String date : sourceDate) {
			// date格式为2014-07
			String slipedMonth = date.substring((date.indexOf("-")+1));
			slipedDate.add(slipedMonth);
		}
		return slipedDate;
	}
	
	public static String formatDate2Chinese(String dateStr){
		// 格式化时间
		SimpleDateFormat formater1 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		String formatDate ="";
		Date date = null;
		try {
			date = formater1.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable date returns an empty string.
			return formatDate;
		}
		SimpleDateFormat formater2 = new SimpleDateFormat("MM月dd日",
				Locale.CHINA);
		formatDate = formater2.format(date);
		// Only the month's leading zero is stripped, e.g. "2014-07-05" becomes "7月05日".
		if (!TextUtils.isEmpty(formatDate) &&formatDate.startsWith("0")) {
			formatDate = formatDate.substring(1);
		}
		return formatDate;
	}
}
