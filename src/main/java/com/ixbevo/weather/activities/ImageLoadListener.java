package com.ixbevo.weather.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Puts the weather's background picture behind the front screen's content. Until it arrives, or
 * when it fails, the default background stays. Either way the location text is set then.
 */
final class ImageLoadListener implements ImageLoader.ImageListener {
	final A01_FrontActivity activity;

	ImageLoadListener(A01_FrontActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// An immediate answer without a bitmap only says the load has started.
		Bitmap bitmap = response.getBitmap();
		if (bitmap != null) {
			activity.contentLayout.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
			activity.updateLocationText(false);
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.e("A01_FrontActivity", "background: " + error);
		activity.updateLocationText(false);
	}
}
