/*
 * Checks two helpers under Robolectric. SUtils.isCameraHardwareIsExist must release any camera it
 * opens, which is seen through a shadow that keeps the last Camera opened.
 * CameraOrLibrary.getCameraBitmap must return an unrecycled bitmap for a small JPEG written to the
 * cache folder.
 */
package com.talsanor.dianyixia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The camera check and the photo a camera result is turned into. */
@RunWith(RobolectricTestRunner.class)
public class CameraOrLibraryTest {

	@Test
	@Config(shadows = OpenedCamera.class)
	public void cameraCheckLeavesTheCameraFree() {
		Application app = RuntimeEnvironment.getApplication();
		// Tells the package manager the device has a camera, so the check can report one.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertTrue(SUtils.isCameraHardwareIsExist(app));
		// OpenedCamera.last is the camera the check opened, and isReleased shows that it was
		// handed back.
		assertTrue(shadowOf(OpenedCamera.last).isReleased());
	}

	@Test
	public void smallUnrotatedPhotoComesBackDrawable() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 60 by 40 bitmap is saved as a JPEG, so the file is small and carries no
			// rotation.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A recycled bitmap could not be drawn, so the result must not be recycled.
		assertFalse(CameraOrLibrary.getCameraBitmap(photo.getAbsolutePath()).isRecycled());
	}

	/** Keeps the camera that the code under test opened. */
	@Implements(Camera.class)
	public static class OpenedCamera extends ShadowCamera {
		/**
		 * Static, so it outlives the shadow instance. Each open replaces it.
		 */
		static Camera last;

		@Implementation
		protected static Camera open() {
			// Opens through ShadowCamera as usual and keeps the result for the assertion.
			return last = ShadowCamera.open();
		}
	}
}
