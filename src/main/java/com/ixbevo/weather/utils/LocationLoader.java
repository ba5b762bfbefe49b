/*
 * Looks up an address for the report screen's latitude and longitude texts by reverse geocoding,
 * then passes lat, lng and an address to a listener. start() registers this object with its own
 * geocoder and sends the request. The reply arrives in onGetReverseGeoCodeResult, which releases
 * the geocoder and reports.
 */
package com.ixbevo.weather.utils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixbevo.weather.activities.ReportActivity;

/**
 * Looks up the address of a position for the report screen; the given address stays when the
 * lookup finds none. The answer arrives after start() returns, so the listener may be set after it.
 */
public final class LocationLoader implements OnGetGeoCoderResultListener {

    public interface OnLocationLoadedListener {
        void onLocationLoaded(String lat, String lng, String addr);
    }

    /**
     * lat and lng stay as text: start() parses them for the lookup, and the listener gets them
     * back unchanged. If either is not a number, start() throws NumberFormatException before any
     * request is sent.
     */
    private final String lat;
    private final String lng;
    private final String addr;
    private final GeoCoder geoCoder = GeoCoder.newInstance();
    private OnLocationLoadedListener listener;

    /**
     * The activity argument is not stored or used.
     */
    public LocationLoader(ReportActivity activity, String lat, String lng, String addr) {
        this.lat = lat;
        this.lng = lng;
        this.addr = addr;
    }

    public void setListener(OnLocationLoadedListener listener) {
        this.listener = listener;
    }

    public void start() {
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The geocoder is destroyed on the first answer, so each loader serves a single lookup.
        geoCoder.destroy();
        String found = result == null ? null : result.getAddress();
        // Without a listener the answer is dropped. A null result, or an empty or null address in
        // it, falls back to the constructor's addr.
        if (listener != null)
            listener.onLocationLoaded(lat, lng, TextUtils.isEmpty(found) ? addr : found);
    }
}
