/*
 * Formats the current time and adds an offset to a time string, all with a fresh SimpleDateFormat
 * per call in the default locale and time zone, so calls on different threads share no formatter
 * state.
 */
package com.lorvano.sexapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具
 */
public class CDateTime {

	/** getCurrentTimeString 与 overMS 使用的格式 */
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，按 pattern 格式化 */
	public static String getTimeString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeString() {
		return getTimeString(PATTERN);
	}

	/** time（格式 yyyy-MM-dd HH:mm:ss）加上 ms 毫秒后的时间 */
	public static Date overMS(String time, long ms) throws ParseException {
		// A string that does not match PATTERN throws ParseException to the caller; for example,
		// ms = 3600000 moves the time one hour later.
		Date date = new SimpleDateFormat(PATTERN).parse(time);
		return new Date(date.getTime() + ms);
	}
}
