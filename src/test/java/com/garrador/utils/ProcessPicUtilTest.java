/*
 * Feeds ProcessPicUtil's shared instance hand-built picture pools. It checks the OpenPGP packet
 * from processPic5ik, the JPEG map from getPicResult, and that clearPicPool empties the very pools
 * it was given. Expected JPEGs come from the same YuvImage path, handled by ShadowYuvImage, over
 * the same NV21 frames, so equal bytes prove which frame was picked. Native graphics mode gives
 * real Bitmap pixels and JPEG encoding.
 */
package com.garrador.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.hisign.FaceSDK.CompareScoreInterface;
import com.hisign.FaceSDK.QueuePicturePool;
import com.hisign.FaceSDK.SortedPicturePool;

import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class ProcessPicUtilTest {
	private static final int W = FileUtils.FRAME_WIDTH;
	private static final int H = FileUtils.FRAME_HEIGHT;

	/** The sorted pool's key: frames come in the order of rank. */
	private static class Rank implements CompareScoreInterface {
		final int rank;

		Rank(int rank) {
			this.rank = rank;
		}

		@Override
		public int compareTo(CompareScoreInterface other) {
			// Only Rank keys can be compared, or the cast throws. Equal ranks count as one TreeMap
			// key, so a second put replaces the first frame.
			return Integer.compare(rank, ((Rank) other).rank);
		}
	}

	/** An NV21 frame: a diagonal pattern shifted by seed, or one flat grey when seed is -1. */
	private static byte[] frame(int seed) {
		// 640*480*3/2 = 460800 bytes: 307200 luma bytes, then 153600 bytes of interleaved chroma.
		byte[] nv21 = new byte[W * H * 3 / 2];
		// 128 is the neutral chroma value, so frames are grey. frame(-1) stays 128 everywhere, a
		// single flat colour.
		Arrays.fill(nv21, (byte) 128);
		for (int i = 0; seed >= 0 && i < W * H; i++) {
			// Luma wraps through the byte cast: with seed 5, pixel x 1, y 0 gets (1 + 0) * 3 + 200
			// = 203.
			nv21[i] = (byte) ((i % W + i / W) * 3 + seed * 40);
		}
		return nv21;
	}

	private static byte[] jpeg(byte[] nv21) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new YuvImage(nv21, ImageFormat.NV21, W, H, null).compressToJpeg(new Rect(0, 0, W, H), 100, out);
		return out.toByteArray();
	}

	@Test
	public void bestPhotoIsFirstLiveFrameStamped() throws Exception {
		SortedPicturePool front = new SortedPicturePool();
		// Rank 1 sorts first but holds the flat frame. The test expects it to be passed over and
		// the rank-2 frame(5) to be used.
		front.getPictruePool().put(new Rank(2), frame(5));
		front.getPictruePool().put(new Rank(1), frame(-1));
		QueuePicturePool shake = new QueuePicturePool();
		shake.getPictruePool().addAll(Arrays.asList(frame(0), frame(1), frame(2)));
		QueuePicturePool nod = new QueuePicturePool();
		nod.getPictruePool().addAll(Arrays.asList(frame(3), frame(4)));
		ProcessPicUtil util = ProcessPicUtil.getInstance();

		byte[] result = util.processPic5ik(front, shake, nod,
				new MediaScanner(RuntimeEnvironment.getApplication()));

		PGPLiteralData literal = (PGPLiteralData) new PGPObjectFactory(result,
				new BcKeyFingerprintCalculator()).nextObject();
		// The name is the type argument that ProcessPicUtil passed to buildPGPFromStream.
		assertEquals("JPG", literal.getFileName());
		assertArrayEquals(jpeg(frame(5)), literal.getInputStream().readAllBytes());
		Map<String, byte[]> pics = util.getPicResult();
		// Of the three shake frames, the first and last are expected; of the two nod frames, the
		// first.
		assertArrayEquals(jpeg(frame(0)), pics.get(ProcessPicUtil.PIC_BYTE_SHAKE_1));
		assertArrayEquals(jpeg(frame(2)), pics.get(ProcessPicUtil.PIC_BYTE_SHAKE_2));
		assertArrayEquals(jpeg(frame(3)), pics.get(ProcessPicUtil.PIC_BYTE_NOD));
		// With ValueUtils.isSaveSdcard fixed at false, no dated DCIM folder is expected.
		assertFalse(new File(FileUtils.getSdcardPath() + "/DCIM/" + TimeUtils.getDateFormat(2)).exists());

		// clearPicPool takes no pools yet empties all three, so the instance keeps references to
		// the pools it got in processPic5ik.
		util.clearPicPool();
		assertTrue(front.getPictruePool().isEmpty());
		assertTrue(shake.getPictruePool().isEmpty());
		assertTrue(nod.getPictruePool().isEmpty());
	}

	@Test
	public void doPgpRefusesEmptyFile() throws Exception {
		// A zero-length file, for which doPgp must report false.
		File empty = File.createTempFile("empty", ".jpg");
		assertFalse(ProcessPicUtil.getInstance().doPgp(empty.getPath(),
				new MediaScanner(RuntimeEnvironment.getApplication())));
	}
}
