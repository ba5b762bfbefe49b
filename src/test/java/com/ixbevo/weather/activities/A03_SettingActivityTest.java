/*
 * Drives the settings screen under Robolectric: each test builds a fresh activity with start(),
 * taps its views and checks preferences, dialogs, toasts and started intents. The update-check
 * tests need the HTTP server that TestSupport.startServer brings up once per class, and they steer
 * its answers through system properties. reset clears those properties after each test so that one
 * test's answer does not carry into the next.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevo.weather.TestSupport;
import com.qb.ad.sdk.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class A03_SettingActivityTest {

	@BeforeClass
	public static void server() {
		// Runs once for the class, so the server is already answering before any test taps
		// checkupdate.
		TestSupport.startServer();
	}

	@After
	public void reset() {
		System.clearProperty("server.version");
		System.clearProperty("server.download");
		System.clearProperty("weather.server");
	}

	private static A03_SettingActivity start() {
		// setup() runs create, start and resume and makes the view visible, so findViewById and
		// clicks work at once; each call builds a separate activity that reads the same preference
		// files.
		return Robolectric.buildActivity(A03_SettingActivity.class).setup().get();
	}

	@Test
	public void hideAddressSwitchShowsAndKeepsTheChoice() {
		A03_SettingActivity activity = start();
		CheckBox check = activity.findViewById(R.id.hideAddressCheck);
		// A fresh install starts with the switch off; the click ticks it and writes
		// SP_HIDE_SECOND_ADDRESS to the userInfo file straight away.
		assertFalse(check.isChecked());
		check.performClick();
		assertTrue(activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getBoolean("SP_HIDE_SECOND_ADDRESS", false));
		// A second, new activity must read the stored value back into the box, which proves the
		// choice survives recreation and does not live only in the view.
		assertTrue(((CheckBox) start().findViewById(R.id.hideAddressCheck)).isChecked());
	}

	@Test
	public void infoRowsOpenTheirDialogAndATapClosesIt() {
		A03_SettingActivity activity = start();
		// Both info rows behave the same way, so the loop checks each one against the most recent
		// dialog that Robolectric recorded.
		for (int row : new int[] {R.id.layout_jianpang, R.id.layout_laiyuan}) {
			activity.findViewById(row).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
			// The click goes to the first child of the dialog's content frame, which is its whole
			// custom layout, and that click is expected to dismiss the dialog.
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void helpOpensItsLinkAndFeedbackOpensWithTheHintLater() {
		A03_SettingActivity activity = start();
		activity.findViewById(R.id.layout_help).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		// Help is a plain ACTION_VIEW intent for a fixed web address, left to whatever app handles
		// it.
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://v.qq.com/boke/page/w/0/a/w0161bqysda.html", help.getDataString());

		activity.findViewById(R.id.layout_fankui).performClick();
		// The feedback form is posted with a delay: nothing is shown at 400 ms and the form is up
		// by 500 ms, so the delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(null, ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		// The hint is read from the first child of the form's root linear layout, which the test
		// expects to be the comment field.
		EditText comment = (EditText) ((LinearLayout) ((ViewGroup) form.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals(activity.getString(R.string.fed_back_hint), comment.getHint().toString());
	}

	@Test
	public void newerVersionOpensTheUpdateDialogWithSkipAndDownload() {
		// The server is told to report 3.0.1 and a loopback download link; the link is only turned
		// into an intent here and is never fetched.
		System.setProperty("server.version", "3.0.1");
		System.setProperty("server.download", "http://127.0.0.1/weather-3.0.1.apk");
		A03_SettingActivity activity = start();
		activity.findViewById(R.id.checkupdate).performClick();
		// The checking toast appears synchronously on the tap, before the request returns.
		assertEquals("正在检测...", ShadowToast.getTextOfLatestToast());
		// updateDialog is read directly from the activity; waitFor polls until the background
		// request has answered and the dialog is showing.
		TestSupport.waitFor(() -> activity.updateDialog != null && activity.updateDialog.isShowing());
		assertEquals("最新版本：3.0.1",
				((TextView) activity.updateDialog.findViewById(R.id.dialog_title)).getText().toString());
		// Skip only dismisses the dialog: the next check must show the dialog again, so skipping
		// is not remembered for this version.
		activity.updateDialog.findViewById(R.id.button_skip).performClick();
		assertFalse(activity.updateDialog.isShowing());

		activity.findViewById(R.id.checkupdate).performClick();
		TestSupport.waitFor(() -> activity.updateDialog.isShowing());
		// Download dismisses the dialog and hands the server.download URL to a view intent.
		activity.updateDialog.findViewById(R.id.button_save).performClick();
		assertFalse(activity.updateDialog.isShowing());
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/weather-3.0.1.apk", download.getDataString());
	}

	@Test
	public void sameOrOlderVersionIsUpToDate() {
		// Both a longer version string with the same leading parts and a lower version must count
		// as up to date. The loop rebuilds the activity for each value and resets the toast
		// record, so the second wait sees its own toast and not the first one.
		for (String version : new String[] {"3.0.0.1", "2.9.9"}) {
			System.setProperty("server.version", version);
			start().findViewById(R.id.checkupdate).performClick();
			TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		// Neither run of the loop may have opened an update dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noNetworkOrAFailedRequestSaysSo() {
		A03_SettingActivity activity = start();
		// The property is set after start, so it affects only the request; loopback port 1 is
		// expected to refuse the connection, which produces the failure toast.
		System.setProperty("weather.server", "http://127.0.0.1:1");
		activity.findViewById(R.id.checkupdate).performClick();
		TestSupport.waitFor(() -> "检测更新失败".equals(ShadowToast.getTextOfLatestToast()));

		// With no active network the check stops before sending any request, so the message is
		// asserted at once, without waiting.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		activity.findViewById(R.id.checkupdate).performClick();
		assertEquals(activity.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAndTheLeftControlFinishWithThePushUpAnimation() {
		A03_SettingActivity activity = start();
		// onKeyDown must report the back key as handled, finish the activity and use push_up_in as
		// the enter animation.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.push_up_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

		activity = start();
		// The left title control also finishes the activity, checked here by its exit animation.
		activity.findViewById(R.id.layout_left).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.push_up_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
