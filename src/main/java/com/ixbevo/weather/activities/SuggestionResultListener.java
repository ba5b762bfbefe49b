package com.ixbevo.weather.activities;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ixbevo.weather.data.PoiSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the suggestions of one search into places for the search callback. Suggestions without a
 * point cannot be shown on the map and are left out.
 */
final class SuggestionResultListener implements OnGetSuggestionResultListener {
    final PoiSearchHelper.SearchCallback callback;

    SuggestionResultListener(PoiSearchHelper.SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        List<PoiSearchData> items = new ArrayList<>();
        if (result != null && result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                if (info.pt != null)
                    items.add(new PoiSearchData(info.key, info.city, info.district, "" + info.pt.latitude, "" + info.pt.longitude));
            }
        }
        callback.onSearchResult(items);
    }
}
