/*
 * Robolectric tests of A01_FrontActivity against the local weather server that setUp starts, with
 * the location.lat and location.lng properties choosing the position the app locates. They cover
 * locating after a restart, showing the loaded temperature, icon and city line, saving the share
 * picture, closing on a tap, the toast without a network, a failed load and a failed fix that is
 * retried. tearDown clears every property the tests set and Mlog, since both are process-wide.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.qb.ad.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A01FrontActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		// a place whose weather has a background picture
		System.setProperty("location.lat", "22.53");
		// This position is expected to resolve to the city asserted below.
		System.setProperty("location.lng", "114.06");
	}

	@After
	public void tearDown() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location");
		System.clearProperty("weather.server");
		TestSupport.clearMlog();
	}

	@Test
	public void locatesLoadsShowsSharesAndClosesOnTap() throws Exception {
		// left before the first fix and opened again: it locates on its return
		ActivityController<A01_FrontActivity> controller = Robolectric.buildActivity(A01_FrontActivity.class).create().start();
		// Creating and starting gives no fix yet.
		assertNull(Mlog.cityName);
		controller.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Six seconds while stopped still bring no city, so locating does not go on in the
		// background.
		assertNull(Mlog.cityName);
		A01_FrontActivity activity = controller.restart().start().resume().visible().get();
		TextView temp = activity.findViewById(R.id.text_temp);
		// The answer arrives on a background thread; waitFor keeps running the main looper until
		// the temperature is filled.
		TestSupport.waitFor(() -> temp.getText().length() > 0);

		GLOBAL_DATA data = GLOBAL_DATA.getInstance(activity);
		assertEquals(22.53, data.getLat(), 1e-9);
		assertEquals("深圳市", Mlog.cityName);
		// The expected values come from the same URL the app builds (longitude first), so the
		// assertions follow the server's data.
		JSONObject expected = new JSONObject(TestSupport.fetch(WeatherUrlBuilder.buildWeatherUrl("114.06", "22.53")));
		// The integer part plus "*": a temperature of "23.7" would read "23*".
		assertEquals((int) Float.parseFloat(expected.getString("temp")) + "*", temp.getText().toString());
		ImageView icon = activity.findViewById(R.id.img_weather);
		assertEquals(WeatherIconResolver.getIconResId(activity, expected.getString("wcode"), "w"),
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		// the city line is set once the background picture has arrived
		TextView loc = activity.findViewById(R.id.loc);
		TestSupport.waitFor(() -> {
			// Each poll also moves the clock 100 ms so delayed work on the looper gets its turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return loc.getText().length() > 1;
		});
		assertEquals("©" + data.getLocatedCity(), loc.getText().toString());
		// The loading dialog is dismissed once the data is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// After 1.1 s the temperature's slide-in has ended at translation 0, within half a pixel.
		assertEquals(0f, temp.getTranslationX(), 0.5f);

		// The share panel from the front screen: shows the content, without the camera entry.
		activity.findViewById(R.id.header_share).performClick();
		assertTrue(activity.findViewById(R.id.share_main).isShown());
		// On this screen the share panel has no camera entry.
		assertFalse(activity.findViewById(R.id.share_camera).isShown());
		activity.findViewById(R.id.share_download).performClick();
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// The download writes exactly one picture that decodes as a bitmap, and the panel closes.
		assertEquals(1, saved.length);
		try (FileInputStream in = new FileInputStream(saved[0])) {
			assertNotNull(BitmapFactory.decodeStream(in));
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
		assertFalse(activity.findViewById(R.id.share_main).isShown());


		activity.findViewById(R.id.layout_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// A tap on the content finishes the activity after about a second.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the screen toasts that it is not connected.
		shadowOf(cm).setActiveNetworkInfo(null);
		A01_FrontActivity activity = Robolectric.buildActivity(A01_FrontActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		// The city is still located without a network.
		assertEquals("深圳市", Mlog.cityName);
	}

	@Test
	public void failedLoadClosesTheDialogAndSaysSo() {
		// Nothing listens on port 1, so the weather request fails.
		System.setProperty("weather.server", "http://127.0.0.1:1");
		A01_FrontActivity activity = Robolectric.buildActivity(A01_FrontActivity.class).setup().get();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.dataload_failed), ShadowToast.getTextOfLatestToast());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		// After the failure the temperature stays empty.
		assertEquals("", ((TextView) activity.findViewById(R.id.text_temp)).getText().toString());

		// opened again with the city known and no weather: it locates and loads
		System.clearProperty("weather.server");
		TextView temp = Robolectric.buildActivity(A01_FrontActivity.class).setup().get().findViewById(R.id.text_temp);
		// With the server reachable again, a new instance locates and loads.
		TestSupport.waitFor(() -> temp.getText().length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void aFailedFixKeepsNoPositionAndTheScanTriesAgain() {
		// The location property set to off makes the fix fail, leaving no city and no temperature.
		System.setProperty("location", "off");
		A01_FrontActivity activity = Robolectric.buildActivity(A01_FrontActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Mlog.cityName);
		assertEquals("", ((TextView) activity.findViewById(R.id.text_temp)).getText().toString());

		System.clearProperty("location");
		// After clearing it, five seconds on the looper let the next scan fix the position and
		// load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TextView temp = activity.findViewById(R.id.text_temp);
		TestSupport.waitFor(() -> temp.getText().length() > 0);
		assertEquals(22.53, GLOBAL_DATA.getInstance(activity).getLat(), 1e-9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}
}
