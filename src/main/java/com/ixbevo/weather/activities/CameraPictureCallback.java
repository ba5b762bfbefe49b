/*
 * Hands the image bytes from a camera capture to the activity's savePicture, keeping no state of
 * its own.
 */
package com.ixbevo.weather.activities;

import android.hardware.Camera;

final class CameraPictureCallback implements Camera.PictureCallback
{
  final A01_CustomCameraActivity activity;

  CameraPictureCallback(A01_CustomCameraActivity cameraActivity)
  {
    this.activity = cameraActivity;
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera)
  {
    this.activity.savePicture(data);
  }
}
