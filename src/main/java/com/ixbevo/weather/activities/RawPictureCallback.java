package com.ixbevo.weather.activities;

import android.hardware.Camera;

/**
 * The raw picture of a capture; the camera screen keeps only the JPEG.
 */
final class RawPictureCallback implements Camera.PictureCallback {
	final A01_CustomCameraActivity activity;

	RawPictureCallback(A01_CustomCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
	}
}
