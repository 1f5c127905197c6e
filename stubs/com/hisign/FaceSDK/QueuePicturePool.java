/*
 * Stand-in for the vendor face SDK, which can't be had: the frames (NV21) of one action, in the
 * order they were taken.
 */
package com.hisign.FaceSDK;

import java.util.ArrayList;
import java.util.List;

public class QueuePicturePool {
	private final List<byte[]> pictruePool = new ArrayList<byte[]>();

	public List<byte[]> getPictruePool() {
		return pictruePool;
	}

	public void clear() {
		pictruePool.clear();
	}
}
