// Stand-in for Baidu's search SDK: address and nearby places of a point, named by standin.Places.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class ReverseGeoCodeResult {

	public static class AddressComponent {
		public String city;
		public String district;
		public String street;
	}

	private final LatLng location;

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return Places.address(location.latitude, location.longitude);
	}

	public AddressComponent getAddressDetail() {
		AddressComponent detail = new AddressComponent();
		detail.city = Places.city(location.latitude, location.longitude);
		detail.district = Places.district(location.latitude, location.longitude);
		detail.street = Places.street(location.latitude, location.longitude);
		return detail;
	}

	/**
	 * Always five made-up places on a 0.004-degree ring round the point, with postCode and
	 * phoneNum null; the real service lists the places it finds.
	 */
	public List<PoiInfo> getPoiList() {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (int i = 0; i < Places.nearbyCount(); i++) {
			double[] offset = Places.nearbyOffset(i);
			PoiInfo poi = new PoiInfo();
			poi.location = new LatLng(location.latitude + offset[0], location.longitude + offset[1]);
			poi.name = Places.nearbyName(poi.location.latitude, poi.location.longitude, i);
			poi.address = Places.address(poi.location.latitude, poi.location.longitude);
			poi.city = Places.city(poi.location.latitude, poi.location.longitude);
			pois.add(poi);
		}
		return pois;
	}
}
