/*
 * Static helpers: an emptiness check that accepts null, a parser of comma-separated integers and a
 * linear search of an int array.
 */
package com.garrador.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * @return true when the string is neither null nor empty
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * "10,20,30" gives {10, 20, 30}.
	 */
	public static int[] stringToInts(String str) {
		// split drops trailing empty parts, so "1,2," gives {1, 2}. "1,,2" or "" leaves an empty
		// part that makes parseInt throw NumberFormatException, and null throws
		// NullPointerException.
		String[] parts = str.split(",");
		int[] ints = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ints[i] = Integer.parseInt(parts[i].trim());
		}
		return ints;
	}

	public static boolean isArrayContainInteger(int[] array, int value) {
		for (int item : array) {
			if (item == value) {
				return true;
			}
		}
		return false;
	}
}
