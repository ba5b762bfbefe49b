package com.ixbevo.weather.activities;

import android.hardware.Camera;

/**
 * End of a focus run; a capture does not wait for it.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
	final A01_CustomCameraActivity activity;

	AutoFocusListener(A01_CustomCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
	}
}
