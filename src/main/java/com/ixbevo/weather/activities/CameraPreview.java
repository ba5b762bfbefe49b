package com.ixbevo.weather.activities;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The camera's live picture in the camera frame. The preview runs while a camera is set and the
 * surface exists; the activity opens and releases the camera.
 */
final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;
	private boolean surfaceReady;

	CameraPreview(A01_CustomCameraActivity activity, Camera camera, FrameLayout frame) {
		super(activity);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	final void setCamera(Camera camera) {
		this.camera = camera;
		startPreview();
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			// The screen is portrait; the camera's picture is landscape.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (Exception e) {
			Log.e("A01_CustomCamera", e.toString());
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
