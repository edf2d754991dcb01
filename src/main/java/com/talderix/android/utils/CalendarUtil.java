/*
 * Date helpers over "yyyy-MM-dd" strings: weekday labels, day differences, day offsets, and
 * rolling windows of the last seven months or days. The seven-day lists walk backward from today
 * through calculateDates one day at a time. Each result is inserted at the front, so the lists
 * come out oldest first and end with today. Each method builds its own SimpleDateFormat and
 * Calendar, so calls share no state.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {

	/**
	 * Returns "星期" followed by the Chinese weekday character, e.g. a Sunday gives "星期天". If date
	 * does not parse, the calendar keeps the current time, so today's weekday is returned.
	 */
	public static String getWeekByDate(String date) {
		String Week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		format.format(curDate);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			Week += "天";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;
		}
		return Week;
	}

	/**
	 * 比较两个时间的大小，返回begin到end相差的天数
	 */
	public static int compareDates(String begin, String end) {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		long between = 0;
		try {
			java.util.Date date_Begin = formater.parse(begin);
			java.util.Date date_End = formater.parse(end);
			between = (date_End.getTime() - date_Begin.getTime()) / 1000;// 除以1000是为了转换成秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Seconds are turned into days and rounded, so a one-hour daylight-saving shift still
		// counts as a whole day. For example, "2014-03-01" to "2014-03-10" gives 9, the reverse
		// gives -9, and a parse failure leaves between at 0 and returns 0.
		return (int) Math.round(between / 3600.0 / 24);
	}

	/**
	 * 以curDate为开始，计算plus_bron_days天之后的日期
	 */
	public static String calculateDates(Context context, String curDate,int plus_bron_days) {
		String date = null;
		if (TextUtils.isEmpty(curDate)) {
			// An empty curDate yields this literal, which is not zero-padded like the formatted
			// dates.
			date = "1970-1-1";
		} else {
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			long result = 0;
			try {
				java.util.Date date_Begin = formater.parse(curDate);
				Calendar c = Calendar.getInstance();
				c.setTime(date_Begin);
				// The Calendar rolls months and years over, e.g. "2014-02-27" plus 3 gives
				// "2014-03-02". If parsing fails, result stays 0 and the epoch instant is
				// formatted.
				c.add(Calendar.DAY_OF_MONTH, plus_bron_days);
				result = c.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			date = TimeUtils.formatDate(context, result);
		}
		return date;
	}

	// 计算今天之后plus_bron_days天的日期
	public static String calculateDates(Context context, int plus_bron_days) {
		String date = null;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, plus_bron_days);// 今天+plus_bron_days天
		long millis = c.getTimeInMillis();
		date = TimeUtils.formatDate(context, millis);
		return date;
	}

	/**
	 * 得到最近7月份，如当前是10月份，则返回4-10共7个月
	 */
	public static List<String> getLast7MonthsByCurrentMonth() {
		List<String> months = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		for (int i = 0; i < 7; i++) {
			int compareMonth = month - i;
			// The year is re-read on each pass, so the decrement below applies only to this entry.
			// For example, in March 2015 the list runs from "2014-09" through "2015-03".
			int year = calendar.get(Calendar.YEAR);
			if (compareMonth <= 0) {
				compareMonth += 12;
				year -= 1;
			}
			String date = year + ((compareMonth < 10) ? ("-0" + compareMonth)
					: ("-" + compareMonth));
			months.add(0, date);
		}
		return months;
	}

	/**
	 * 获得最近7天的date
	 */
	public static List<String> getLatest7DaysDate(Context context) {
		List<String> dates = new ArrayList<String>();
		long currentTimeMillis = System.currentTimeMillis();
		String compareDate = TimeUtils.formatDate(context, currentTimeMillis);
		for (int i = 0; i < 7; i++) {
			dates.add(0, compareDate);
			// Each step back parses the previous date again with a -1 offset, so month and year
			// boundaries roll over correctly.
			compareDate = CalendarUtil.calculateDates(context, compareDate, -1);
		}
		return dates;
	}

	public static List<String> getLast7DaysWeek(Context context) {
		List<String> weeks = new ArrayList<String>();
		long currentTimeMillis = System.currentTimeMillis();

		String currentDate = TimeUtils.formatDate(context, currentTimeMillis);

		String compareDate = currentDate;
		for (int i = 0; i < 7; i++) {
			String weekByDate = getWeekByDate(compareDate);
			weeks.add(0, weekByDate);
			compareDate = CalendarUtil
					.calculateDates(context, compareDate, -1);
		}
		return weeks;
	}

}
