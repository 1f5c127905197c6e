/*
 * Stand-in for the vendor face SDK, which can't be had: the still frames (NV21) of a check,
 * ordered by their score keys.
 */
package com.hisign.FaceSDK;

import java.util.TreeMap;

public class SortedPicturePool {
	private final TreeMap<CompareScoreInterface, byte[]> pictruePool = new TreeMap<CompareScoreInterface, byte[]>();

	public TreeMap<CompareScoreInterface, byte[]> getPictruePool() {
		return pictruePool;
	}

	public void clear() {
		pictruePool.clear();
	}
}
