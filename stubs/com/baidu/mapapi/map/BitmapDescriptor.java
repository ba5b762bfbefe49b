// Stand-in for Baidu's map SDK: a marker image, kept as its resource id and drawn by MapView.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		resId = 0;
	}
}
