/*
 * Gives ShareHelper the picture to share from the front screen, made by captureContentBitmap each
 * time a share asks.
 */
package com.ixbevo.weather.activities;

import android.graphics.Bitmap;

import com.ixbevo.weather.util.ShareHelper;

/**
 * The front screen's share picture: its content area.
 */
final class ShareCallbackImpl implements ShareHelper.ShareCallback {
	final A01_FrontActivity activity;

	ShareCallbackImpl(A01_FrontActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Bitmap getShareBitmap() {
		return activity.captureContentBitmap();
	}
}
