// Stand-in for Baidu's map SDK: keeps centre, zoom and markers of a MapView and tells its status listener of each move.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private OnMapStatusChangeListener listener;
	LatLng center = new LatLng(39.9087, 116.3975);
	float zoom = 12f;
	final List<Marker> markers = new ArrayList<Marker>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** The stand-in moves at once, telling the listener the start, the change and the finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		tell(0);
		if (update.target != null)
			center = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
		view.invalidate();
		tell(1);
		tell(2);
	}

	double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, zoom));
	}

	/** Moves the map with a drag of dx, dy pixels. */
	void drag(float dx, float dy) {
		center = new LatLng(center.latitude + dy * degreesPerPixel(), center.longitude - dx * degreesPerPixel());
		view.invalidate();
		tell(1);
	}

	/** 0 start, 1 change, 2 finish. */
	void tell(int phase) {
		if (listener == null)
			return;
		MapStatus status = new MapStatus(center, zoom);
		if (phase == 0)
			listener.onMapStatusChangeStart(status);
		else if (phase == 1)
			listener.onMapStatusChange(status);
		else
			listener.onMapStatusChangeFinish(status);
	}
}
