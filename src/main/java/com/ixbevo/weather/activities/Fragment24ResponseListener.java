package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley_merge.Response;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.ViewFinder;
import com.ixbevo.weather.data.RainData;
import com.ixbevo.weather.event.DataRefreshedEvent;
import com.ixbevo.weather.view.PageOneView;
import com.qb.ad.sdk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the 24-hour rain series into the fragment's weather view and picks the page type from it.
 */
final class Fragment24ResponseListener implements Response.Listener {
    final String url;
    final Fragment24Detail fragment;

    Fragment24ResponseListener(Fragment24Detail fragment24Detail, String str) {
        this.fragment = fragment24Detail;
        this.url = str;
    }

    @Override
    public final void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }

    private void handleResponse(JSONObject jSONObject) {
        // The response can arrive after the fragment's view is gone; every step below looks views
        // up under getView().
        if (!this.fragment.isDetached()) {
            if (this.fragment.getView() != null) {
                if (this.fragment.debug) {
                    Log.i("Fragment24Detail", this.url);
                    Log.i("Fragment24Detail", jSONObject.toString());
                }
                try {
                    // msg and amendNow are stored before the series is parsed, so they update even
                    // when the series is malformed.
                    this.fragment.rainDesc = jSONObject.optString("msg");
                    this.fragment.weatherDesc = jSONObject.optString("amendNow");
                    ArrayList<RainData> arrayList = new ArrayList<>();
                    // A missing or malformed series throws JSONException, which skips the view
                    // update and updateViews.
                    JSONArray jSONArray = new JSONArray(jSONObject.optString("series"));
                    if (this.fragment.debug) {
                        Log.d("Fragment24Detail", jSONArray.toString());
                    }
                    for (int i = 0; i < jSONArray.length(); i++) {
                        RainData rainData = new RainData();
                        rainData.fromJson((JSONObject) jSONArray.opt(i));
                        arrayList.add(rainData);
                    }
                    ((PageOneView) ViewFinder.find(this.fragment.getView(), R.id.weather_view)).setRainData(arrayList);
                    boolean hasRain = arrayList.size() > 0;
                    this.fragment.hasData = hasRain;
                    // Any rain entry selects snow or rain via isSnowing(); with none, a rain or snow
                    // page falls back to aqi and other page types are kept.
                    if (this.fragment.hasData) {
                        this.fragment.pageType = this.fragment.isSnowing() ? PageOneView.PageOneType.snow : PageOneView.PageOneType.rain;
                    } else if (this.fragment.pageType == PageOneView.PageOneType.snow || this.fragment.pageType == PageOneView.PageOneType.rain) {
                        this.fragment.pageType = PageOneView.PageOneType.aqi;
                    }
                    this.fragment.updateViews();
                    Mlog.getBus().post(new DataRefreshedEvent());
                } catch (JSONException e) {
                    Log.e("Fragment24Detail", e.toString());
                    // Posted on a failed parse too, so the refresh still ends.
                    Mlog.getBus().post(new DataRefreshedEvent());
                }
            }
        }
    }
}
