/*
 * Robolectric tests of A01_CustomCameraActivity. setUp gives Mlog a current weather, runs
 * LocationReportService with its open action so a located city exists, and registers one back
 * camera through AppStart.cameras. tearDown clears the camera info, the album property, the static
 * colour mode and Mlog, which all outlive a test. The tests cover the preview, colour and camera
 * switching, a capture whose save fails and then succeeds and opens the share screen, an album
 * pick, and the toasts given with a single camera.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbevo.weather.AppStart;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.service.LocationReportService;
import com.qb.ad.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A01CustomCameraActivityTest {

	@Before
	public void setUp() throws Exception {
		Mlog.currentWeather = new CurrentWeather();
		// A temperature of -3.6 is shown below as "-3*", so the screen drops the fraction toward
		// zero rather than rounding to -4.
		Mlog.currentWeather.fromJson(new JSONObject().put("temp", "-3.6").put("wcode", "14"));
		// after a launch the location service has located the phone (the stand-in's default: Beijing)
		Robolectric.buildService(LocationReportService.class, new Intent("com.ixbevo.weather.ACTION_LOC_OPEN")).create().startCommand(0, 1);
		// One back camera by default; the first test registers a back and a front one instead.
		AppStart.cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	@After
	public void tearDown() {
		ShadowCamera.clearCameraInfo();
		System.clearProperty("album");
		// colorMode is static and keeps its value between tests, so it is reset to the starting
		// mode 0.
		A01_CustomCameraActivity.colorMode = 0;
		TestSupport.clearMlog();
	}

	private static A01_CustomCameraActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A01_CustomCameraActivity.class)
				.putExtra("areaid", "101010100");
		A01_CustomCameraActivity activity = Robolectric.buildActivity(A01_CustomCameraActivity.class, intent).setup().get();
		// Runs what the activity posts during setup before any assertion reads its views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	@Test
	public void previewCaptureColourAndShareResult() throws Exception {
		AppStart.cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
		A01_CustomCameraActivity activity = start();
		FrameLayout frame = activity.findViewById(R.id.camera);
		assertEquals(1, frame.getChildCount());
		// The first registered camera, id 0, is opened first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		TextView temp = activity.findViewById(R.id.text_temp);
		assertEquals("-3*", temp.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.text_date_city)).getText().toString().endsWith("  北京市"));
		assertEquals(Color.WHITE, temp.getCurrentTextColor());
		activity.findViewById(R.id.button_switch_color).performClick();
		// The colour button flips the overlay text from white to black.
		assertEquals(Color.BLACK, temp.getCurrentTextColor());

		activity.findViewById(R.id.button_ChangeCamera).performClick();
		// Switching opens the second registered camera, id 1.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		// The device hands the shot to the JPEG callback.
		activity.findViewById(R.id.button_capture).performClick();
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 64x48 blue bitmap encoded as JPEG gives real picture bytes to pass straight to
		// jpegPictureCallback.
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// a shot that can't be written: a file stands where the pictures' folder goes
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JCG Camera");
		folder.getParentFile().mkdirs();
		// A plain file at the folder's path makes saving fail; createNewFile returning true shows
		// the path was free.
		assertTrue(folder.createNewFile());
		activity.jpegPictureCallback.onPictureTaken(jpeg.toByteArray(), null);
		assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());
		// A failed save starts no share screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// With the file gone the second save can create the folder and succeed.
		assertTrue(folder.delete());
		activity.jpegPictureCallback.onPictureTaken(jpeg.toByteArray(), null);
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(A01_ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("101010100", share.getStringExtra("areaid"));
		// The path handed to the share screen names a written, non-empty file.
		assertTrue(new File(share.getStringExtra("picturePath")).length() > 0);

		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
		// A RESULT_OK answer from the share screen closes the camera screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void albumPickOpensTheShareScreen() {
		A01_CustomCameraActivity activity = start();
		activity.findViewById(R.id.button_album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		System.setProperty("album", "/sdcard/DCIM/a.jpg");
		// The album provider is registered under the authority "album"; the test expects the
		// picked uri to resolve to the path in the album property.
		Robolectric.setupContentProvider(AppStart.Album.class, "album");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("/sdcard/DCIM/a.jpg", share.getStringExtra("picturePath"));
		assertEquals("101010100", share.getStringExtra("areaid"));

		// a pick from an app that answers no query opens nothing
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nothing/1")));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withOneCameraFlashAndSwitchSaySo() {
		A01_CustomCameraActivity activity = start();
		View flash = activity.findViewById(R.id.button_flash);
		flash.performClick();
		// With one camera registered, the flash and switch buttons each answer with a toast, and
		// the two texts differ.
		assertEquals("抱歉，您的手机只有一个摄像头!", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.button_ChangeCamera).performClick();
		assertEquals("抱歉,未找到摄像头", ShadowToast.getTextOfLatestToast());
	}
}
