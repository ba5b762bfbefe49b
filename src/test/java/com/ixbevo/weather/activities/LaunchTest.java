/*
 * Checks the start-up path. The splash starts the location service and, after a delay, opens the
 * intro pager; the intro finishes into the main screen and stores a flag so that it is shown only
 * once; ContentFragment renders its arguments. Time is moved forward on the paused main looper, so
 * the delays are tested exactly rather than by sleeping.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevo.weather.service.LocationReportService;
import com.qb.ad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Splash, intro and the text fragment. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashStartsLocatingThenOpensTheIntro() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The service is started with the ACTION_LOC_OPEN action as soon as the splash is set up,
		// before any delay passes.
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(LocationReportService.class.getName(), service.getComponent().getClassName());
		assertEquals("com.ixbevo.weather.ACTION_LOC_OPEN", service.getAction());
		// The intro is not open at 1400 ms but is open at 1500 ms, so the splash delay falls
		// between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(GalleryImageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashClosedEarlyOpensNothing() {
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		// Destroying the splash before its delay runs must cancel the pending step; 2 seconds is
		// well past the point where it would fire.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void introPagesEndWithStartAndAreShownOnce() {
		GalleryImageActivity intro = Robolectric.buildActivity(GalleryImageActivity.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.image_pager);
		LinearLayout dots = (LinearLayout) intro.findViewById(R.id.dots);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The start button is hidden on the first page and shown only on the last one, index 2 of
		// three, where the page dots are hidden instead.
		assertFalse(intro.findViewById(R.id.button_start).isShown());
		pager.setCurrentItem(2);
		assertTrue(intro.findViewById(R.id.button_start).isShown());
		assertFalse(dots.isShown());

		intro.findViewById(R.id.button_start).performClick();
		assertEquals(WeatherMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// Reading with a default of true shows that tapping start must have written
		// VERSION_CONTROL2 as false.
		assertFalse(intro.getSharedPreferences("userInfo", 0).getBoolean("VERSION_CONTROL2", true));

		// With the flag stored, a second intro finishes at once and goes straight to the main
		// screen.
		GalleryImageActivity again = Robolectric.buildActivity(GalleryImageActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(WeatherMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contentFragmentShowsItsArguments() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ContentFragment fragment = new ContentFragment();
		Bundle args = new Bundle();
		args.putString("extra_data", "暴雨");
		// The drawable argument is a resource id, and index 1 of getCompoundDrawables is the top
		// drawable.
		args.putInt("DATA_EXTRA_POS", R.drawable.pin);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		TextView view = (TextView) fragment.getView();
		assertEquals("暴雨", view.getText().toString());
		assertEquals(R.drawable.pin, shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId());
	}
}
