package com.ixbevo.weather.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 sets up the camera preview once the camera screen's views exist.
 */
final class PreviewHandler extends Handler {
	final A01_CustomCameraActivity activity;

	PreviewHandler(A01_CustomCameraActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.setupPreview();
		}
	}
}
