/*
 * Stand-in for the vendor face SDK, which can't be had: a plain attack check in place of the
 * vendor's. A picture of one flat colour (a covered lens, a blank screen) fails; any other passes.
 */
package com.hisign.facelivedetection.api;

import android.graphics.Bitmap;

public class GarraDorHelper {

	/**
	 * @return 0 for a picture of one flat colour, 1 otherwise
	 */
	public static int garraDorForCheck(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pixel : pixels) {
			if (pixel != pixels[0]) {
				return 1;
			}
		}
		return 0;
	}
}
