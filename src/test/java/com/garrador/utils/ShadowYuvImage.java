/*
 * Decodes the NV21 data with full-range BT.601 formulas, clamps each channel to 0..255 and lets
 * Bitmap.compress do the encoding. The rectangle is not read, so the whole image is always
 * encoded. ProcessPicUtilTest builds its expected bytes through this same method, so a change here
 * moves both sides of its comparisons alike.
 */
package com.garrador.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Test stand-in for the device's JPEG codec: Robolectric has no YuvImage natives, so the NV21
 * frame is turned into pixels here and Bitmap.compress writes the JPEG.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
	@RealObject
	private YuvImage realImage;

	@Implementation
	protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
		int width = realImage.getWidth();
		int height = realImage.getHeight();
		byte[] nv21 = realImage.getYuvData();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int luma = nv21[y * width + x] & 0xff;
				// One V,U pair serves each 2 by 2 block: chroma row y/2 is width bytes long, and x
				// & ~1 rounds x down to even. For x 5, y 3 at width 640 that is 307200 + 640 + 4 =
				// 307844, with V there and U at the next byte.
				int vu = width * height + (y / 2) * width + (x & ~1);
				int v = (nv21[vu] & 0xff) - 128;
				int u = (nv21[vu + 1] & 0xff) - 128;
				// Shifts bind tighter than |, so each clamped channel is shifted before the OR.
				// Luma 128 with neutral chroma gives 0xff808080.
				pixels[y * width + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
						| clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(double value) {
		// Clamped first, then the cast truncates toward zero, so 254.9 becomes 254.
		return (int) Math.max(0, Math.min(255, value));
	}
}
