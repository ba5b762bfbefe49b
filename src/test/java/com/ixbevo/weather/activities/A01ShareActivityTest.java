/*
 * Robolectric tests of A01_ShareActivity. setUp fills Mlog with a current weather, four home texts
 * and a city. The first test opens the screen with a JPEG and an area id, then checks the
 * overlay's temperature, comment, date line and icon, the filter strip and its selection, the
 * colour toggle swapping the icon variant, and that the shared picture holds the overlay. The
 * second opens with no weather and no extras. tearDown resets the static colour mode and Mlog.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.HomeText;
import com.ixbevo.weather.util.GpuFilterFactory;
import com.ixbevo.weather.view.HorizontalListView;
import com.ixbevo.weather.TestSupport;
import com.qb.ad.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A01ShareActivityTest {

	@Before
	public void setUp() throws Exception {
		Mlog.currentWeather = new CurrentWeather();
		// 23.7 with code 01 is expected as "23*" and the weather01 icons.
		Mlog.currentWeather.fromJson(new JSONObject().put("temp", "23.7").put("wcode", "01"));
		Mlog.homeTexts = new ArrayList<HomeText>();
		for (String text : new String[] { "今天18~26°,多云", "空气不错", "东风3级", "第四条" }) {
			HomeText homeText = new HomeText();
			homeText.fromJson(new JSONObject().put("text", text));
			Mlog.homeTexts.add(homeText);
		}
		Mlog.cityName = "上海市";
	}

	@After
	public void tearDown() {
		A01_CustomCameraActivity.colorMode = 0;
		TestSupport.clearMlog();
	}

	@Test
	public void overlayFiltersColourAndShare() throws Exception {
		// The photo the screen loads from the picturePath extra: a 120x160 single-colour JPEG in a
		// temp file.
		File photo = File.createTempFile("photo", ".jpg");
		Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A01_ShareActivity.class)
				.putExtra("picturePath", photo.getPath()).putExtra("areaid", "101020100");
		A01_ShareActivity activity = Robolectric.buildActivity(A01_ShareActivity.class, intent).setup().get();

		TextView temp = activity.findViewById(R.id.text_temp);
		assertEquals("23*", temp.getText().toString());
		assertEquals(Color.WHITE, temp.getCurrentTextColor());
		// The third home text lands in text_comment_2.
		assertEquals("东风3级", ((TextView) activity.findViewById(R.id.text_comment_2)).getText().toString());
		// Date as year/month/day without padding in the China locale, two spaces, then the city.
		assertEquals(new SimpleDateFormat("yyyy/M/d", Locale.CHINA).format(new Date()) + "  上海市",
				((TextView) activity.findViewById(R.id.text_date_city)).getText().toString());
		ImageView icon = activity.findViewById(R.id.img_weather);
		// The icon resource is "weather" plus the wcode plus "w" for white text.
		assertEquals(activity.getResources().getIdentifier("weather01w", "drawable", activity.getPackageName()),
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		GPUImageView photoView = activity.findViewById(R.id.img_bg);
		assertNotNull(photoView.getDrawable());

		HorizontalListView strip = activity.findViewById(R.id.hlist);
		String[] titles = new String[strip.getChildCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = TestSupport.text(strip.getChildAt(i), R.id.hlist_title);
		}
		// One cell per filter, titled in this order.
		assertEquals("原图,多云,雨天,沙尘", String.join(",", titles));

		// Drag the strip left, then tap the third and the second cell.
		touch(strip, MotionEvent.ACTION_DOWN, 300);
		touch(strip, MotionEvent.ACTION_MOVE, 200);
		// The drag scrolls the strip; the taps then use each cell's current left edge.
		touch(strip, MotionEvent.ACTION_UP, 100);
		shadowOf(Looper.getMainLooper()).idle();
		tap(strip, strip.getChildAt(2));
		// Filters are compared by the fragment shader source GpuFilterFactory gives for the type.
		assertEquals(filterShader(GpuFilterFactory.FilterType.RAINY), photoView.getFilter().getFragmentShader());
		tap(strip, strip.getChildAt(1));
		assertEquals(filterShader(GpuFilterFactory.FilterType.CLOUDY), photoView.getFilter().getFragmentShader());
		assertEquals(R.drawable.camera_selected, shadowOf(strip.getChildAt(1).getBackground()).getCreatedFromResId());
		// Only the selected cell gets the camera_selected background; the others are transparent.
		assertEquals(R.color.transparent, shadowOf(strip.getChildAt(2).getBackground()).getCreatedFromResId());

		activity.findViewById(R.id.button_change_color).performClick();
		assertEquals(Color.BLACK, temp.getCurrentTextColor());
		// Black text switches the icon to its "b" variant.
		assertEquals(activity.getResources().getIdentifier("weather01b", "drawable", activity.getPackageName()),
				shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The shared picture is the photo with the overlay drawn over it.
		activity.findViewById(R.id.camera_btn).performClick();
		assertTrue(activity.findViewById(R.id.share_main).isShown());
		Bitmap shared = ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_picture))
				.getDrawable()).getBitmap();
		// The shared bitmap is as wide as the photo view.
		assertEquals(photoView.getWidth(), shared.getWidth());
		int[] at = new int[2];
		temp.getLocationInWindow(at);
		int[] origin = new int[2];
		photoView.getLocationInWindow(origin);
		boolean black = false;
		for (int x = 0; x < temp.getWidth() && !black; x++) {
			// Moves the temperature's window position into bitmap coordinates by subtracting the
			// photo view's origin, then scans its middle row; a black pixel there means the black
			// text was drawn in.
			black = shared.getPixel(at[0] - origin[0] + x, at[1] - origin[1] + temp.getHeight() / 2) == Color.BLACK;
		}
		assertTrue("the temperature is in the shared picture", black);
		activity.findViewById(R.id.share_hide).performClick();
		assertFalse(activity.findViewById(R.id.share_main).isShown());
	}

	@Test
	public void opensBeforeAnyWeatherHasLoaded() {
		// Without weather and extras the temperature is empty and the weather00 icon is shown.
		Mlog.currentWeather = null;
		A01_ShareActivity activity = Robolectric.buildActivity(A01_ShareActivity.class).setup().get();
		assertEquals("", ((TextView) activity.findViewById(R.id.text_temp)).getText().toString());
		assertEquals(com.ixbevo.weather.R.drawable.weather00,
				shadowOf(((ImageView) activity.findViewById(R.id.img_weather)).getDrawable()).getCreatedFromResId());
	}

	private static String filterShader(int type) {
		return GpuFilterFactory.createFilter(RuntimeEnvironment.getApplication(), type).getFragmentShader();
	}

	/**
	 * Down and up at the same x, 10 px inside the cell, with no move between.
	 */
	private static void tap(View strip, View cell) {
		touch(strip, MotionEvent.ACTION_DOWN, cell.getLeft() + 10);
		touch(strip, MotionEvent.ACTION_UP, cell.getLeft() + 10);
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Each event uses the current time as both down and event time, at y 20.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}
}
