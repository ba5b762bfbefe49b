/*
 * Uses the same row layout as PoiInfoAdapter, but for search results: rows show a city title and a
 * county address, and getSelectedPoi converts the chosen result with toPoiInfo. The adapter starts
 * empty. setItems replaces the whole list and redraws, while a null list leaves the current
 * results in place. Selection starts at row 0.
 */
package com.ixbevo.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.PoiSearchData;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class PoiSearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiSearchData> items = new ArrayList<PoiSearchData>();
    private int selectedIndex;

    public PoiSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the index is past the end or there are no results; otherwise it returns a
     * PoiInfo converted from the chosen entry.
     */
    public final PoiInfo getSelectedPoi() {
        if (items == null || items.size() <= selectedIndex || items.size() == 0)
            return null;

        return items.get(selectedIndex).toPoiInfo();
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Passing null keeps the earlier results on screen, while an empty list does clear them.
     */
    public final void setItems(List<PoiSearchData> data) {
        if (data == null)
            return;

        items.clear();
        items.addAll(data);

        notifyDataSetChanged();
    }

    public final int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.poi_item, parent, false);
        }
        TextView poiTitile = (TextView) ViewFinder.find(convertView, R.id.poi_titile);
        TextView poiDesc = (TextView) ViewFinder.find(convertView, R.id.poi_desc);
        ImageView poiState = (ImageView) ViewFinder.find(convertView, R.id.poi_state);
        RelativeLayout poiParent = (RelativeLayout) ViewFinder.find(convertView, R.id.poi_parent);

        PoiSearchData item = items.get(position);
        poiTitile.setText(item.getCityTitle());
        poiDesc.setText(item.getCountyAddress());

        // Both branches reset the icon and the background, so recycled rows don't carry a stale
        // highlight.
        if (selectedIndex == position) {
            poiState.setVisibility(View.VISIBLE);
            poiParent.setBackgroundResource(R.color.drawer_left_item_bg);
        } else {
            poiState.setVisibility(View.GONE);
            poiParent.setBackgroundResource(R.color.white);
        }
        return convertView;
    }
}
