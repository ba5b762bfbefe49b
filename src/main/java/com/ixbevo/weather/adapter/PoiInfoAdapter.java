/*
 * Lists places as name and address rows and marks one chosen row with a visible state icon and a
 * tinted background. The constructor and setPois copy the places into the adapter's own ArrayList,
 * so later changes to the caller's list are not seen until setPois is called again.
 * setSelectedIndex and setPois both redraw, and getSelectedPoi reads back the place at the chosen
 * row.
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
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class PoiInfoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
    private int selectedIndex;

    /**
     * The given list must not be null here, unlike setPois, which treats null as an empty list.
     */
    public PoiInfoAdapter(Context context, List<PoiInfo> pois) {
        this.pois.addAll(pois);
        this.context = context;
    }

    public final PoiInfo getSelectedPoi() {
        // Returns null when the chosen index is past the end (for example index 2 with two places)
        // or when the list is empty.
        if (pois == null || pois.size() <= selectedIndex || pois.size() == 0)
            return null;

        return pois.get(selectedIndex);
    }

    /**
     * The index is stored as given; getSelectedPoi checks it against the current size.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public final int getCount() {
        if (pois == null)
            return 0;
        return pois.size();
    }

    public final void setPois(List<PoiInfo> items) {
        this.pois.clear();
        if (items != null)
            this.pois.addAll(items);

        notifyDataSetChanged();
    }

    public final Object getItem(int position) {
        return pois.get(position);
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

        PoiInfo poi = pois.get(position);
        poiTitile.setText(poi.getName());
        poiDesc.setText(poi.getAddress());

        // Both branches set visibility and background, so a recycled row does not keep the
        // previous row's highlight.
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
