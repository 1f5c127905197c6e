/*
 * Stand-in for the vendor face SDK, which can't be had: the key of SortedPicturePool. The vendor
 * scores each frame; here only the ordering the TreeMap needs is kept.
 */
package com.hisign.FaceSDK;

public interface CompareScoreInterface extends Comparable<CompareScoreInterface> {
}
