/*
 * Checks under Robolectric what ToolUtils.setAnctionNom leaves in the static ValueUtils, and how
 * the camera lookups read ShadowCamera's list. Because ValueUtils is static, the steps of the
 * sound test depend on their order. The mode-6 call can only show that nothing was stored because
 * the call before it left sound off.
 */
package com.garrador.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Bundle;

import com.garrador.data.ValueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

	@Test
	public void setAnctionNomStoresSoundAndIgnoresOtherNumbers() {
		Bundle quiet = new Bundle();
		quiet.putBoolean("openSound", false);
		ToolUtils.getInstance().setAnctionNom(quiet, 3);
		assertFalse(ValueUtils.isOpenSound());

		// 6 is no mode: the default (sound on) is not applied.
		ToolUtils.getInstance().setAnctionNom(new Bundle(), 6);
		assertFalse(ValueUtils.isOpenSound());

		// Mode 5 with no "openSound" key stores the default, true.
		ToolUtils.getInstance().setAnctionNom(new Bundle(), 5);
		assertTrue(ValueUtils.isOpenSound());
	}

	@Test
	public void nonNumericDetectionTimeThrows() {
		Bundle bundle = new Bundle();
		bundle.putString("singleActionDectTime", "eight");
		// The failed parse propagates out of setAnctionNom rather than falling back to a default.
		assertThrows(NumberFormatException.class,
				() -> ToolUtils.getInstance().setAnctionNom(bundle, 2));
	}

	@Test
	public void camerasAreFoundByFacing() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Only camera 0 is registered, facing front, so no back camera is found.
		ShadowCamera.addCameraInfo(0, front);

		assertTrue(ToolUtils.hasFrontFacingCamera());
		assertFalse(ToolUtils.hasBackFacingCamera());
	}
}
