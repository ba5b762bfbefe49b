package com.ixbevo.weather.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the map screen's candidate list selects that place for confirm.
 */
final class PoiListClickListener implements AdapterView.OnItemClickListener {
    final MapActivity activity;

    PoiListClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.poiAdapter.setSelectedIndex(position);
    }
}
