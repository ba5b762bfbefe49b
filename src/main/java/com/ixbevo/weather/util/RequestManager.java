package com.ixbevo.weather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * One Volley request queue and image loader per application; every screen, fragment and widget
 * adds its requests to the same queue.
 */
public class RequestManager {

	private static RequestManager instance;

	private final Context context;
	private final RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private RequestManager(Context context) {
		this.context = context;
		// What Volley.newRequestQueue builds, without its branch for old Android versions, whose
		// Apache HTTP client classes recent Android no longer has.
		this.requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		this.requestQueue.start();
	}

	public static synchronized RequestManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new application (a new process, or a new test) gets a new queue; the old one is stopped.
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.requestQueue.stop();
			}
			instance = new RequestManager(app);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
		return imageLoader;
	}

	/** The image loader's small in-memory cache. */
	private static final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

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
