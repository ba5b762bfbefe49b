/*
 * Turns a tap on a point-of-interest search result into a choice. The adapter first records the
 * tapped position. If that yields a selected entry, the keyboard is hidden and the callback
 * receives the entry, the current search text and its coordinates.
 */
package com.ixbevo.weather.activities;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.ixbevo.weather.adapter.PoiSearchAdapter;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.data.PoiInfo;

final class PoiItemClickListener
  implements AdapterView.OnItemClickListener
{
  final PoiSearchAdapter poiAdapter;
  final Context context;
  final PoiSearchHelper.PoiChooseCallback poiCallback;
  final EditText searchInput;

  PoiItemClickListener(PoiSearchAdapter poiSearchAdapter, Context context, PoiSearchHelper.PoiChooseCallback poiCallback, EditText searchInput)
  {
    this.poiAdapter = poiSearchAdapter;
    this.context = context;
    this.poiCallback = poiCallback;
    this.searchInput = searchInput;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.poiAdapter.setSelectedIndex(position);
    if (this.poiAdapter.getSelectedPoi() != null)
    {
      CommonUtils.hideSoftInput(this.context, view);
      PoiInfo poiInfo = this.poiAdapter.getSelectedPoi();
      // Coordinates are stored as strings, so a non-numeric lat or lng throws
      // NumberFormatException here, before the callback runs.
      LatLng latLng = new LatLng(Double.parseDouble(poiInfo.getLat()), Double.parseDouble(poiInfo.getLng()));
      this.poiCallback.onPoiChoosed(poiInfo, this.searchInput.getText().toString(), latLng);
    }
  }
}
