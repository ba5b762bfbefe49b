/*
 * Checks the push switches screen, which keeps its state in the PushSettingsActivity preferences
 * under keys s1 to s4. A tap flips its box at once and sends the change to the server started by
 * TestSupport. The preference changes only when the server accepts; otherwise the box is set back
 * and a failure toast is shown.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.ixbevo.weather.TestSupport;
import com.qb.ad.sdk.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsActivityTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	@After
	public void reset() {
		System.clearProperty("weather.server");
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PushSettingsActivity", Context.MODE_PRIVATE);
	}

	@Test
	public void switchesShowTheSettingsAndATapIsKeptWhenTheServerAgrees() {
		// The week switch is stored as off; the other switches have no stored value and show as
		// on.
		prefs().edit().putInt("s2", 0).commit();
		PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
		CheckBox zaowan = activity.findViewById(R.id.push_zaowan_switch);
		CheckBox week = activity.findViewById(R.id.push_week_switch);
		assertTrue(zaowan.isChecked());
		assertFalse(week.isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.push_warning_switch)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.push_night_switch)).isChecked());

		zaowan.performClick();
		week.performClick();
		// Once both requests have succeeded, the taps are stored as s1 0 and s2 1.
		TestSupport.waitFor(() -> prefs().getInt("s1", 1) == 0 && prefs().getInt("s2", 0) == 1);
		assertFalse(zaowan.isChecked());
		assertTrue(week.isChecked());
	}

	@Test
	public void aFailedRequestPutsTheSwitchBackAndSaysSo() {
		PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
		CheckBox night = activity.findViewById(R.id.push_night_switch);
		// Set after the screen starts, so only the tap's request goes to the unreachable port.
		System.setProperty("weather.server", "http://127.0.0.1:1");
		night.performClick();
		// The box changes immediately; waitFor then sees it restored once the request fails, and
		// s4 keeps its default of 1.
		assertFalse(night.isChecked());
		TestSupport.waitFor(() -> night.isChecked());
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs().getInt("s4", 1));
	}

	@Test
	public void aRefusalPutsTheSwitchBackAndSaysSo() {
		PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
		CheckBox warning = activity.findViewById(R.id.push_warning_switch);
		// as a tap does; the server answers that it refuses
		warning.setChecked(false);
		// The listener is called directly with a reply whose code is 1. It is built with 3,
		// matching s3 of the warning switch, which must be reset and keep its stored value.
		new SettingResponseListener(activity, 3, 0).onResponse("{\"code\":1,\"msg\":\"参数错误\"}");
		assertTrue(warning.isChecked());
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs().getInt("s3", 1));
	}
}
