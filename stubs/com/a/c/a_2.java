// Renamed nineoldandroids ViewHelper as the app calls it: hands on to the real com.nineoldandroids.view.ViewHelper.
package com.a.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {

	private a_2() {
	}

	/** Sets the view's alpha. */
	public static void a(View view, float alpha) {
		ViewHelper.setAlpha(view, alpha);
	}
}
