/*
 * Parses and formats times: one strict UTC pattern for server values, and one minute-resolution
 * local pattern that datetostring writes and isAfterNDays reads back.
 */
package com.fenletro.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * 服务器的UTC时间，如2027-01-31T16:00:00Z；格式不对返回null
	 */
	public static Date parseUTCToDate(String utc) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(utc);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String datetostring(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * 距datetostring写下的时间是否已过n天；没有时间也算已过
	 */
	public static boolean isAfterNDays(String date, int n) {
		if (StringUtil.isNullOrEmpty(date)) {
			return true;
		}
		try {
			Date start = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
			// Example: n = 7 and a date stored 8 days ago give about 8 days of elapsed millis, at
			// least 7 days, so true.
			return System.currentTimeMillis() - start.getTime() >= TimeUnit.DAYS.toMillis(n);
		} catch (ParseException e) {
			return true;
		}
	}
}
