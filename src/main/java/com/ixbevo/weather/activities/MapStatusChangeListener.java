package com.ixbevo.weather.activities;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * When the map stops moving, its new centre becomes lastCenter and is reverse geocoded, which
 * refills the candidate list.
 */
final class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
    final MapActivity activity;

    MapStatusChangeListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        activity.lastCenter = status.target;
        activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
    }
}
