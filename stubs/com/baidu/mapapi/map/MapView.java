// Stand-in for Baidu's map SDK: a plain map view (grid and markers) that moves with a drag.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint();
	private float lastX, lastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(200, 214, 190));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, while the real MapView pauses, resumes and releases
	 * its map rendering through them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * Only one-finger drags move this map; the real map also zooms and rotates by gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				map.tell(0);
				break;
			case MotionEvent.ACTION_MOVE:
				map.drag(event.getX() - lastX, event.getY() - lastY);
				break;
			case MotionEvent.ACTION_UP:
				map.tell(2);
				break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(236, 232, 222));
		double step = 0.01, dpp = map.degreesPerPixel();
		for (double lat = Math.floor((map.center.latitude - getHeight() * dpp) / step) * step; lat < map.center.latitude + getHeight() * dpp; lat += step)
			canvas.drawLine(0, y(lat), getWidth(), y(lat), paint);
		for (double lng = Math.floor((map.center.longitude - getWidth() * dpp) / step) * step; lng < map.center.longitude + getWidth() * dpp; lng += step)
			canvas.drawLine(x(lng), 0, x(lng), getHeight(), paint);
		for (Marker marker : map.markers) {
			if (marker.options.icon == null || marker.options.icon.resId == 0)
				continue;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), marker.options.icon.resId);
			if (bitmap != null)
				canvas.drawBitmap(bitmap, x(marker.options.position.longitude) - bitmap.getWidth() / 2f,
						y(marker.options.position.latitude) - bitmap.getHeight(), null);
		}
	}

	private float x(double lng) {
		return (float) (getWidth() / 2 + (lng - map.center.longitude) / map.degreesPerPixel());
	}

	private float y(double lat) {
		return (float) (getHeight() / 2 - (lat - map.center.latitude) / map.degreesPerPixel());
	}
}
