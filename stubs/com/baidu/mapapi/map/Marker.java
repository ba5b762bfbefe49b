// Stand-in for Baidu's map SDK: a marker added to a map.
package com.baidu.mapapi.map;

public class Marker {
	final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}
}
