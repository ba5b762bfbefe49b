/*
 * Stateless static helpers the screens share for view text, network state, links, unit conversion,
 * time formatting and the soft keyboard. Each works only through the Context or view it is given.
 */
package com.ixbevo.weather.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixbevo.weather.data.HomeText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

	/** Shows one comment line of the server's home texts. */
	public static void setHomeText(TextView textView, HomeText homeText) {
		textView.setText(homeText.getText());
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline; online needs an active
		// network that reports isConnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void openUrl(Context context, String url) {
		// Throws ActivityNotFoundException when no app handles the URI.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/** "HH:mm" of a time in ms; "" for a time not set yet (negative). */
	public static String formatTimestamp(long time) {
		if (time < 0) {
			return "";
		}
		// A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
		// thread-safe; times print in the default time zone.
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
