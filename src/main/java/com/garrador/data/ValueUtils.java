/*
 * Values live for the whole process and are shared by every caller. Settings written for one
 * check, or in one test, stay in force for the next until something writes them again.
 * ToolUtilsTest depends on that when sound stays off after a call that stores nothing.
 */
package com.garrador.data;

/**
 * The library's settings. Every member is static, so what ToolUtils.setAnctionNom stores through
 * an instance is what the static getters read.
 */
public class ValueUtils {
	private static String selectActionsNum;
	private static String anctionNumber;
	private static String actions;
	/**
	 * Filled by setAnctionNom from a Bundle string. ToolUtilsTest shows that a non-numeric one
	 * such as "eight" throws NumberFormatException there.
	 */
	private static int singleActionDectTime;
	private static boolean randomable = true;
	/**
	 * Starts on. ToolUtilsTest shows that setAnctionNom with mode 5 and no "openSound" key sets it
	 * back to true, while mode 6 leaves the last value.
	 */
	private static boolean openSound = true;
	private static boolean waterable = false;
	// Nothing sets these: fixed defaults.
	private static String waterTitle = null;
	private static String waterPositions = null;
	private static boolean saveSdcard = false;
	private static boolean addRectable = true;
	private static boolean pgpSaveSdcard = true;

	public static void setSelectActionsNum(String selectActionsNum) {
		ValueUtils.selectActionsNum = selectActionsNum;
	}

	public static void setAnctionNumber(String anctionNumber) {
		ValueUtils.anctionNumber = anctionNumber;
	}

	public static void setActions(String actions) {
		ValueUtils.actions = actions;
	}

	public static void setSingleActionDectTime(int singleActionDectTime) {
		ValueUtils.singleActionDectTime = singleActionDectTime;
	}

	public static void setRandomable(boolean randomable) {
		ValueUtils.randomable = randomable;
	}

	public static boolean isOpenSound() {
		return openSound;
	}

	public static void setOpenSound(boolean openSound) {
		ValueUtils.openSound = openSound;
	}

	public static boolean isWaterable() {
		return waterable;
	}

	public static void setWaterable(boolean waterable) {
		ValueUtils.waterable = waterable;
	}

	public static String getWaterTitle() {
		return waterTitle;
	}

	public static String getWaterPositions() {
		return waterPositions;
	}

	public static boolean isSaveSdcard() {
		return saveSdcard;
	}

	public static boolean isAddRectable() {
		return addRectable;
	}

	public static boolean isPgpSaveSdcard() {
		return pgpSaveSdcard;
	}
}
