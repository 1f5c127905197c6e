/*
 * Copies liveness-check settings from a Bundle into ValueUtils, answers whether the device has a
 * front or back camera, and reports the SDK level. The settings method takes an action number from
 * 1 to 5. All five branches read the same Bundle keys with the same defaults and differ only in
 * the number passed to setSelectActionsNum. Any other number changes nothing. The camera checks
 * query android.hardware.Camera directly on each call and keep no state.
 */
package com.garrador.utils;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.garrador.data.ValueUtils;

/**
 * 工具类。这里，处理一些与设备有关的操作。
 */
public class ToolUtils {
	/**
	 * Created on the first getInstance call.
	 */
	private static ToolUtils INSTANCE = null;

	/**
	 * 单例模式
	 */
	public static ToolUtils getInstance() {
		// The check and the assignment are not synchronized, unlike ProcessPicUtil.getInstance.
		if (INSTANCE == null) {
			INSTANCE = new ToolUtils();
		}
		return INSTANCE;
	}

	/**
	 * Nom selects the value stored by setSelectActionsNum ("1" to "5"). Numbers outside 1..5 fall
	 * through the switch and leave ValueUtils untouched.
	 */
	public void setAnctionNom(Bundle bundle, int Nom) {
		switch (Nom) {
			case 1:
				// Some setters are called on this new instance and others statically on the class.
				ValueUtils bean = new ValueUtils();
				ValueUtils.setSelectActionsNum("1");
				// Missing keys fall back to defaults: isRandomable and openSound true, isWaterable
				// false.
				bean.setRandomable(bundle.getBoolean("isRandomable", true));
				ValueUtils.setOpenSound(bundle.getBoolean("openSound", true));
				bean.setWaterable(bundle.getBoolean("isWaterable", false));
				bean.setActions(bundle.getString("actions", "01279"));
				Log.i("jjjjj", "" + bundle.getString("actions", "01279"));
				// The action count comes from the bundle's "selectActionsNum" string (default
				// "3"), separate from the case number stored above.
				ValueUtils.setAnctionNumber(bundle.getString(
						"selectActionsNum", "3"));
				Log.i("jjjjj", "" + bundle.getString("selectActionsNum", "3"));
				// Integer.parseInt throws NumberFormatException on a non-numeric string; a missing
				// key gives the default 8.
				ValueUtils.setSingleActionDectTime(Integer.parseInt(bundle
						.getString("singleActionDectTime", "8")));
				Log.i("jjjjj", ""
						+ Integer.parseInt(bundle.getString(
						"singleActionDectTime", "8")));
				break;
			// Same as case 1 except for the stored number "2".
			case 2:
				ValueUtils bean2 = new ValueUtils();
				ValueUtils.setSelectActionsNum("2");
				bean2.setRandomable(bundle.getBoolean("isRandomable", true));
				ValueUtils
						.setOpenSound(bundle.getBoolean("openSound", true));
				bean2.setWaterable(bundle.getBoolean("isWaterable", false));
				bean2.setActions(bundle.getString("actions", "01279"));
				Log.i("jjjjj", "" + bundle.getString("actions", "01279"));
				ValueUtils.setAnctionNumber(bundle.getString(
						"selectActionsNum", "3"));
				Log.i("jjjjj", "" + bundle.getString("selectActionsNum", "3"));
				ValueUtils.setSingleActionDectTime(Integer.parseInt(bundle
						.getString("singleActionDectTime", "8")));
				Log.i("jjjjj", ""
						+ Integer.parseInt(bundle.getString(
						"singleActionDectTime", "8")));
				break;
			// Same as case 1 except for the stored number "3".
			case 3:
				ValueUtils bean3 = new ValueUtils();
				ValueUtils.setSelectActionsNum("3");
				bean3.setRandomable(bundle.getBoolean("isRandomable", true));
				ValueUtils
						.setOpenSound(bundle.getBoolean("openSound", true));
				bean3.setWaterable(bundle.getBoolean("isWaterable", false));
				bean3.setActions(bundle.getString("actions", "01279"));
				Log.i("jjjjj", "" + bundle.getString("actions", "01279"));
				ValueUtils.setAnctionNumber(bundle.getString(
						"selectActionsNum", "3"));
				Log.i("jjjjj", "" + bundle.getString("selectActionsNum", "3"));
				ValueUtils.setSingleActionDectTime(Integer.parseInt(bundle
						.getString("singleActionDectTime", "8")));
				Log.i("jjjjj", ""
						+ Integer.parseInt(bundle.getString(
						"singleActionDectTime", "8")));
				break;
			// Same as case 1 except for the stored number "4".
			case 4:
				ValueUtils bean4 = new ValueUtils();
				ValueUtils.setSelectActionsNum("4");
				bean4.setRandomable(bundle.getBoolean("isRandomable", true));
				ValueUtils
						.setOpenSound(bundle.getBoolean("openSound", true));
				bean4.setWaterable(bundle.getBoolean("isWaterable", false));
				bean4.setActions(bundle.getString("actions", "01279"));
				Log.i("jjjjj", "" + bundle.getString("actions", "01279"));
				ValueUtils.setAnctionNumber(bundle.getString(
						"selectActionsNum", "3"));
				Log.i("jjjjj", "" + bundle.getString("selectActionsNum", "3"));
				ValueUtils.setSingleActionDectTime(Integer.parseInt(bundle
						.getString("singleActionDectTime", "8")));
				Log.i("jjjjj", ""
						+ Integer.parseInt(bundle.getString(
						"singleActionDectTime", "8")));
				break;

			// Same as case 1 except for the stored number "5".
			case 5:
				ValueUtils bean5 = new ValueUtils();
				ValueUtils.setSelectActionsNum("5");
				bean5.setRandomable(bundle.getBoolean("isRandomable", true));
				ValueUtils
						.setOpenSound(bundle.getBoolean("openSound", true));
				bean5.setWaterable(bundle.getBoolean("isWaterable", false));
				bean5.setActions(bundle.getString("actions", "01279"));
				Log.i("jjjjj", "" + bundle.getString("actions", "01279"));
				ValueUtils.setAnctionNumber(bundle.getString(
						"selectActionsNum", "3"));
				Log.i("jjjjj", "" + bundle.getString("selectActionsNum", "3"));
				ValueUtils.setSingleActionDectTime(Integer.parseInt(bundle
						.getString("singleActionDectTime", "8")));
				Log.i("jjjjj", ""
						+ Integer.parseInt(bundle.getString(
						"singleActionDectTime", "8")));
				break;
		}

	}
	/////////////////////////////////
	// Camera checking functions
    /////////////////////////////////
	@SuppressLint("NewApi")
	private static boolean checkCameraFacing(final int facing) {
		// Camera.getNumberOfCameras and CameraInfo need API level 9 (Gingerbread), so older
		// devices report no camera of either facing.
		if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
			return false;
		}
		// One CameraInfo is reused for each index, and the loop returns true at the first camera
		// whose facing matches.
		final int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);
			if (facing == info.facing) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if at least one camera reports CAMERA_FACING_BACK.
	 */
	public static boolean hasBackFacingCamera() {
		return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * True if at least one camera reports CAMERA_FACING_FRONT.
	 */
	public static boolean hasFrontFacingCamera() {
		return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/////////////////////////////////
	// Device information functions
    ///////////////////////////////
	/**
	 * 获取手机系统 SDK版本
	 *
	 * @return 如API 17 则返回 17
	 */
	public static int getSdkVersion() {
		// The platform's API level as an integer, e.g. 17 on API 17.
		return Build.VERSION.SDK_INT;
	}


}
