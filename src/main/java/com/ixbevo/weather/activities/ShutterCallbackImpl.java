package com.ixbevo.weather.activities;

import android.hardware.Camera;

/**
 * The shutter moment of a capture; the camera screen does nothing then.
 */
final class ShutterCallbackImpl implements Camera.ShutterCallback {
	final A01_CustomCameraActivity activity;

	ShutterCallbackImpl(A01_CustomCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShutter() {
	}
}
