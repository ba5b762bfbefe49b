// Renamed Volley's image loader as the app calls it: the real Volley's ImageLoader with a small in-memory cache.
package com.android.volley_merge.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

	public ImageLoader(RequestQueue queue) {
		super(queue, new BitmapCache());
	}

	/** Loads url scaled to fit maxWidth x maxHeight; the listener gets the bitmap on the main thread. */
	public ImageContainer a(String url, ImageListener listener, int maxWidth, int maxHeight) {
		return get(url, listener, maxWidth, maxHeight);
	}

	private static final class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

		BitmapCache() {
			super(8 * 1024 * 1024);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
