/*
 * Moves pictures between camera frames, files and bitmaps. NV21 frames of FRAME_WIDTH by
 * FRAME_HEIGHT become JPEG files through YuvImage, and files are read into byte arrays, decoded to
 * Bitmaps, rewritten with a drawn title, or deleted with everything under them. IOException never
 * leaves these methods: writers print the trace and readers return null. Callers find out about a
 * failure only by checking the result or the file.
 */
package com.garrador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与资源工具类
 */
public class FileUtils {
	/** Size of the camera's NV21 preview frames. */
	public static final int FRAME_WIDTH = 640;
	public static final int FRAME_HEIGHT = 480;

	/**
	 * @return the id of this app's resource of that type and name, 0 when there is none
	 */
	public static int getResIdByTypeAndName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getSdcardPath() {
		// Root under which ProcessPicUtilTest expects the dated folder DCIM/yyyyMMdd.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Saves one NV21 camera frame as a JPEG file.
	 */
	public static void savePicFromYuvData(byte[] data, String filePath) {
		// data must hold a whole 640 by 480 NV21 frame of 640*480*3/2 = 460800 bytes: the luma
		// plane, then interleaved V and U at half resolution.
		YuvImage image = new YuvImage(data, ImageFormat.NV21, FRAME_WIDTH, FRAME_HEIGHT, null);
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// Quality 100 over the whole frame. The file is created before encoding, so a failure
			// can leave it empty or partial on disk.
			image.compressToJpeg(new Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT), 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the file's bytes, null when it can't be read
	 */
	public static byte[] imageToByte(String filePath) {
		try (FileInputStream in = new FileInputStream(filePath)) {
			// An empty file gives a zero-length array, not null, so the caller has to check for
			// emptiness; ProcessPicUtilTest expects doPgp to refuse such a file.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the decoded picture, null when it can't be decoded
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	public static void saveImageByByteAndPath(byte[] data, String filePath) {
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// Overwrites any existing file. Null data throws NullPointerException, which is not
			// caught.
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the file, or the folder with all it holds. The second argument is not read.
	 */
	public static void deleteFile(String filePath, Object unused) {
		File file = new File(filePath);
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath(), unused);
			}
		}
		// Children go first because File.delete fails on a folder that is not empty. Its boolean
		// result is ignored, so a failed delete is silent.
		file.delete();
	}

	/**
	 * Draws the title on the picture at positions[0], positions[1] (text size positions[2] when
	 * given) and saves it back as JPEG. The second argument is not read.
	 */
	public static void addWatermark(String filePath, Object unused, String title, int[] positions) {
		Bitmap source = BitmapFactory.decodeFile(filePath);
		if (source == null) {
			return;
		}
		// decodeFile gives an immutable bitmap and Canvas needs a mutable one, hence the copy; the
		// source is freed right after.
		Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
		source.recycle();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// positions needs at least two entries, or an ArrayIndexOutOfBoundsException follows.
		// Without a third entry, Paint's default text size is used.
		if (positions.length > 2) {
			paint.setTextSize(positions[2]);
		}
		// The y value is the text baseline: {20, 40, 24} draws 24 px text starting at x 20 with
		// its baseline at y 40.
		new Canvas(marked).drawText(title, positions[0], positions[1], paint);
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// Saved as JPEG quality 100 under the same path, whatever the source format was.
			// marked is recycled even when writing fails.
			marked.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		marked.recycle();
	}
}
