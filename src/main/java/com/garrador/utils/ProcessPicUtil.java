/*
 * Turns the frames collected during a face check into JPEG files and bytes. Shake and nod frames
 * are saved and read back into a map under the three key constants below. Front frames are then
 * tried one by one in the sorted pool's order until one passes the GarraDorHelper check and doPgp.
 * The shared singleton keeps the last pools and the last map, so getPicResult and clearPicPool act
 * on whatever the latest processPic5ik call stored. Until then they see null.
 */
package com.garrador.utils;

import android.graphics.Bitmap;

import com.hisign.FaceSDK.CompareScoreInterface;
import com.hisign.FaceSDK.QueuePicturePool;
import com.hisign.FaceSDK.SortedPicturePool;
import com.hisign.facelivedetection.api.GarraDorHelper;
import com.garrador.data.ValueUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description 处理最佳照片方法 <br/>
 */
public class ProcessPicUtil {
	///////////////////////////////
	// members
	///////////////////////////////
	private final static String TAG = ProcessPicUtil.class.getSimpleName();
	/**
	 * Keys of picByteMap; SHAKE_1 and SHAKE_2 hold two different shake frames.
	 */
	public final static String PIC_BYTE_SHAKE_1 = "pic_result_shake1";
	public final static String PIC_BYTE_SHAKE_2 = "pic_result_shake2";
	public final static String PIC_BYTE_NOD = "pic_result_nod";
	/**
	 * Created on first getInstance call and then shared by every caller.
	 */
	private static ProcessPicUtil instance;
	/**
	 * Set on each processPic5ik call and read only by clearPicPool.
	 */
	private SortedPicturePool frontPool = null;// 静默照片池
	private QueuePicturePool shakePool = null;// 摇头照片池
	private QueuePicturePool nodPool = null;// 点头照片池
	private byte[] shake1_picbyte;
	private byte[] shake2_picbyte;
	private byte[] nod_picbyte;
	/** 5i 摇点* */
	private Map<String, byte[]> picByteMap;

	///////////////////////////////
	// methods
	///////////////////////////////
	private ProcessPicUtil() {

	}

	/**
	 * Double-checked locking, so threads racing on the first call still end up with one instance.
	 */
	public static ProcessPicUtil getInstance() {
		if (instance == null)
			synchronized (ProcessPicUtil.class) {
				if (instance == null)
					instance = new ProcessPicUtil();
			}
		return instance;
	}

	/**
	 * 5i
	 */
	public byte[] processPic5ik(SortedPicturePool frontPool2,
								QueuePicturePool shakePool2, QueuePicturePool nodPool2,
								MediaScanner mMediaScanner) {
		// Stays null unless some front frame passes both the count check and doPgp.
		byte[] result = null;
		// Kept so that clearPicPool() empties the pools of this check.
		frontPool = frontPool2;
		shakePool = shakePool2;
		nodPool = nodPool2;
		// All files of one call go into a single date-named folder under DCIM.
		String savePicPath = FileUtils.getSdcardPath() + "/DCIM/"
				+ TimeUtils.getDateFormat(2) + File.separator;
		// TreeMap iterates in ascending key order, so its comparator decides which frame is tried
		// first.
		TreeMap<CompareScoreInterface, byte[]> pictruePool = frontPool2
				.getPictruePool();
		Iterator<Map.Entry<CompareScoreInterface, byte[]>> iterator = pictruePool
				.entrySet().iterator();
		File file = new File(savePicPath);
		if (!file.exists()) {
			boolean isOk = file.mkdirs();
			if (!isOk) {
				// Returns before picByteMap is replaced, so getPicResult still gives the previous
				// call's map.
				return null;
			}
		}
		picByteMap = new HashMap<String, byte[]>();
		String filePath = null;
		// 保存摇头照片
		if (shakePool2.getPictruePool().size() >= 3)
			shakePool2.getPictruePool().remove(1);
		// With three or more frames, the one at position 1 is dropped first. For example, [a,b,c]
		// becomes [a,c]; i=1 saves c as SHAKE_2 and i=0 saves a as SHAKE_1.
		for (int i = shakePool2.getPictruePool().size() - 1; i >= 0; i--) {
			filePath = savePicPath + "shake_" + i + ".jpg";
			FileUtils.savePicFromYuvData(shakePool2.getPictruePool().get(i),
					filePath);
			// Any index other than 1 goes to SHAKE_1. Counting down means index 0 is written last
			// and wins. With four frames, index 2 is stored, then overwritten by index 0.
			if (i == 1) {
				shake2_picbyte = FileUtils.imageToByte(filePath);
				picByteMap.put(PIC_BYTE_SHAKE_2, shake2_picbyte);
			} else {
				shake1_picbyte = FileUtils.imageToByte(filePath);
				picByteMap.put(PIC_BYTE_SHAKE_1, shake1_picbyte);
			}

		}
		// 保存点头照片
		for (int i = nodPool2.getPictruePool().size() - 1; i >= 0; i--) {
			// Counts down as well, so PIC_BYTE_NOD ends up with index 0's bytes. An empty pool
			// leaves the key absent.
			filePath = savePicPath + "nod_" + i + ".jpg";
			FileUtils.savePicFromYuvData(nodPool2.getPictruePool().get(i),
					filePath);
			nod_picbyte = FileUtils.imageToByte(filePath);
			picByteMap.put(PIC_BYTE_NOD, nod_picbyte);
		}
		// 静默照片处理
		while (iterator.hasNext()) {
			byte[] yuvPicture = iterator.next().getValue();
			// Zero-length entries are skipped without writing a file.
			if (yuvPicture.length <= 0)
				continue;
			// Every candidate overwrites the same bestPic2.jpg, so the file holds the frame tried
			// last.
			filePath = savePicPath + "bestPic2" + ".jpg";
			FileUtils.savePicFromYuvData(yuvPicture, filePath);
			// 进行攻击检测
			int count = 1;
			// count starts at 1, so a file that can't be decoded into a Bitmap is not rejected by
			// the check.
			Bitmap bmTmp = FileUtils.getBitmapByPath(filePath);
			if (bmTmp != null) {
				count = GarraDorHelper.garraDorForCheck(bmTmp);
				bmTmp.recycle();
			}
			// Only a positive count lets the frame go on to doPgp.
			if (count > 0) {
				boolean succeed = doPgp(filePath, mMediaScanner);
				if (succeed) {
					// Read back from disk, where doPgp has written the stamped bytes.
					result = FileUtils.imageToByte(filePath);
					// Stops at the first frame that passes both steps.
					break;
				}
			}
		}
		// The folder is removed unless saving is enabled; result and picByteMap are already in
		// memory.
		if (!ValueUtils.isSaveSdcard()) {
			FileUtils.deleteFile(savePicPath, null);
		}
		return result;
	}

	/**
	 * 5i
	 */
	public Map<String, byte[]> getPicResult() {
		return picByteMap;
	}

	/**
	 * 保存照片水印
	 *
	 * @param filePath
	 */
	private void doWater(String filePath) {
		// Needs the switch to be on and both title and positions to be non-null.
		if (ValueUtils.isWaterable()
				&& StringUtils.isNotNull(ValueUtils.getWaterTitle())
				&& StringUtils.isNotNull(ValueUtils.getWaterPositions())) {
			int[] waterPositions = StringUtils.stringToInts(ValueUtils
					.getWaterPositions());
			FileUtils.addWatermark(filePath, null,
					ValueUtils.getWaterTitle(), waterPositions);
		}
	}

	/**
	 * 添加pgp水印
	 *
	 * @param filePath
	 * @return true if the picture bytes are not empty
	 */
	public boolean doPgp(String filePath, MediaScanner mMediaScanner) {
		// Starts from the bytes currently in the file.
		byte[] picbyte = FileUtils.imageToByte(filePath);
		boolean isOk = false;
		if (picbyte != null && picbyte.length > 0) {
			// With this setting off the file is left as is, and the result depends only on the
			// original bytes being non-empty.
			if (ValueUtils.isAddRectable()) {
				ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(
						picbyte);
				ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
				PgpUtil.buildPGPFromStream(mByteArrayInputStream,
						mByteArrayOutputStream, picbyte.length, "JPG");
				// From here picbyte is the stamped output, and an empty output makes the method
				// return false. It replaces the file; only the media scan depends on the setting.
				picbyte = mByteArrayOutputStream.toByteArray();
				FileUtils.saveImageByByteAndPath(picbyte, filePath);
				if (ValueUtils.isPgpSaveSdcard()) {
					mMediaScanner.scanFile(filePath, "image/*");
				}
				try {
					if (mByteArrayInputStream != null)
						mByteArrayInputStream.close();
					if (mByteArrayOutputStream != null)
						mByteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reflects picbyte at this point: the original bytes, or the stamped bytes if the stamping
		// branch ran.
		if (picbyte != null && picbyte.length > 0) {
			isOk = true;
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 清理照片缓冲池
	 */
	public void clearPicPool() {
		// Null checks are needed because the pools are only set by processPic5ik.
		if (frontPool != null) {
			frontPool.clear();
		}
		if (shakePool != null) {
			shakePool.clear();
		}
		if (nodPool != null) {
			nodPool.clear();
		}
	}
}
