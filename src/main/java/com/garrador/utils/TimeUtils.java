/*
 * Formats the current moment in the default time zone. A new SimpleDateFormat is made on each
 * call, so no formatter is shared between threads, and Locale.US keeps the digits ASCII.
 */
package com.garrador.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

	/**
	 * Today formatted. Type 2 names a folder, so it holds digits only (20260816); any other type
	 * gives date and time.
	 */
	public static String getDateFormat(int type) {
		String pattern = type == 2 ? "yyyyMMdd" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
