package com.ixbevo.weather.activities;

import android.graphics.Bitmap;

import com.ixbevo.weather.util.ShareHelper;

/**
 * The photo share screen's share picture: the photo with the weather over it.
 */
final class ShareHelperCallback implements ShareHelper.ShareCallback {
	final A01_ShareActivity activity;

	ShareHelperCallback(A01_ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Bitmap getShareBitmap() {
		return activity.captureShareBitmap();
	}
}
