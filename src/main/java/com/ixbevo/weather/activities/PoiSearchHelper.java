package com.ixbevo.weather.activities;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ixbevo.storage.PoiStore;
import com.ixbevo.weather.adapter.PoiSearchAdapter;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.PoiSearchData;

import java.util.List;

/**
 * Place search for the map screen's search panel, and saving the place the map screen confirms.
 */
public final class PoiSearchHelper {

    /** Gets the place chosen in the search panel with the text typed for it. */
    public interface PoiChooseCallback {
        void onPoiChoosed(PoiInfo poiInfo, String key, LatLng latLng);
    }

    /** Gives the city to search in and gets the places found. */
    public interface SearchCallback {
        String getCity();

        void onSearchResult(List<PoiSearchData> items);
    }

    private PoiSearchHelper() {
    }

    /** Typing in the input searches; a tap on a found place chooses it. */
    public static void bindSearch(EditText input, ListView list, PoiSearchAdapter adapter, PoiChooseCallback chooseCallback, SearchCallback searchCallback) {
        input.addTextChangedListener(new SearchTextWatcher(input, searchCallback));
        list.setOnItemClickListener(new PoiItemClickListener(adapter, input.getContext(), chooseCallback, input));
    }

    /** Saves the place to the saved places; the handler gets what=1 when it was saved, 0 when not. */
    public static void choose(MapActivity activity, PoiInfo poiInfo, PoiChooseHandler handler) {
        boolean added = PoiStore.getInstance(activity).add(poiInfo);
        handler.obtainMessage(added ? 1 : 0, poiInfo).sendToTarget();
    }

    /** Suggestions for the text in the callback's city go to the callback. */
    static void search(Context context, String text, SearchCallback callback) {
        SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new SuggestionResultListener(callback));
        requestSuggestion(suggestionSearch, text, callback.getCity());
    }

    static void requestSuggestion(SuggestionSearch suggestionSearch, String text, String city) {
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(text).city(city));
    }
}
