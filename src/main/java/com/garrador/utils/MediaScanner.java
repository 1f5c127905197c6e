/*
 * Passes each path with its MIME type to MediaScannerConnection.scanFile with no completion
 * listener, so the scan runs in the background and its result is not reported; the Context is kept
 * for the object's life.
 */
package com.garrador.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands saved pictures to Android's media scanner, so that galleries see them.
 */
public class MediaScanner {
	private Context mContext;

	public MediaScanner(Context context) {
		mContext = context;
	}

	public void scanFile(String filePath, String mimeType) {
		MediaScannerConnection.scanFile(mContext, new String[] { filePath },
				new String[] { mimeType }, null);
	}
}
