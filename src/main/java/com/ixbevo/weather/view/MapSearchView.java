/*
 * Full-screen search panel laid over the map activity's content and kept hidden until showMenu.
 * PoiSearchHelper.bindSearch connects the input, the list and its adapter, with this view serving
 * as both its search and its choose callback. getCity supplies the city to search in, and
 * onSearchResult replaces the listed suggestions. onPoiChoosed hides the panel and hands the
 * choice on to the callback passed in by the map screen.
 */
package com.ixbevo.weather.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.ixbevo.weather.activities.MapActivity;
import com.ixbevo.weather.activities.PoiSearchHelper;
import com.ixbevo.weather.adapter.PoiSearchAdapter;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.PoiSearchData;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search panel laid over the map screen. Typing lists the suggestions for the text in the current
 * city; choosing one closes the panel and hands the place to the map screen's callback.
 */
public class MapSearchView extends FrameLayout implements PoiSearchHelper.SearchCallback, PoiSearchHelper.PoiChooseCallback, View.OnClickListener {
    private final PoiSearchHelper.PoiChooseCallback chooseCallback;
    private final EditText searchText;
    private final PoiSearchAdapter adapter;
    /**
     * Not final, so setCity can move later searches to another city; getCity always returns the
     * current value.
     */
    private String city;

    public MapSearchView(MapActivity activity, PoiSearchHelper.PoiChooseCallback chooseCallback, String city) {
        super(activity);
        this.chooseCallback = chooseCallback;
        this.city = city;
        LayoutInflater.from(activity).inflate(R.layout.activity_mapsearch, this);
        searchText = (EditText) findViewById(R.id.search_text);
        adapter = new PoiSearchAdapter(activity);
        ListView list = (ListView) findViewById(R.id.search_loc_list);
        list.setAdapter(adapter);
        PoiSearchHelper.bindSearch(searchText, list, adapter, this, this);
        findViewById(R.id.loc_back).setOnClickListener(this);
        // The panel starts hidden and adds itself to the activity at full size, so creating it is
        // enough to place it; showMenu only has to make it visible.
        setVisibility(GONE);
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCity() {
        return city;
    }

    /** Opens the panel with the input focused. */
    public void showMenu(View anchor) {
        setVisibility(VISIBLE);
        searchText.requestFocus();
    }

    public void clearInput() {
        searchText.setText("");
        // The suggestions are cleared along with the text, so a reopened panel starts empty.
        adapter.setItems(new ArrayList<PoiSearchData>());
    }

    @Override
    public void onSearchResult(List<PoiSearchData> items) {
        adapter.setItems(items);
    }

    @Override
    public void onPoiChoosed(PoiInfo poiInfo, String key, LatLng latLng) {
        // The panel closes first, then the chosen place, key and position are forwarded unchanged.
        setVisibility(GONE);
        chooseCallback.onPoiChoosed(poiInfo, key, latLng);
    }

    @Override
    public void onClick(View v) {
        // Only the loc_back button is registered here, so any click hides the panel; the typed
        // text and listed suggestions stay.
        setVisibility(GONE);
    }
}
