package com.ixbevo.weather.activities;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * Listener of MapActivity's PoiSearch. MapActivity starts no POI search (its list comes from the
 * reverse geocodes), so no result arrives here.
 */
final class PoiSearchResultListener implements OnGetPoiSearchResultListener {
    final MapActivity activity;

    PoiSearchResultListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
    }
}
