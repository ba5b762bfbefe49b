/*
 * Handles a successful 24-hour rain answer for Fragment24Detail. It copies the message texts into
 * the fragment, parses the series into RainData objects for the PageOneView, and derives hasData
 * and pageType before calling updateViews. A DataRefreshedEvent is posted after success or after a
 * parse failure. Nothing at all is done, not even the event, when the fragment is detached or has
 * no view.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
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

final class Fragment24ResponseListener implements Response.Listener<JSONObject> {
    final String url;
    final Fragment24Detail fragment;

    Fragment24ResponseListener(Fragment24Detail fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResponse(JSONObject response) {
        handleResponse(response);
    }

    private void handleResponse(JSONObject response) {
        // Both checks guard the view lookups below; if either fails, the answer is dropped
        // silently.
        if (!this.fragment.isDetached()) {
            if (this.fragment.getView() != null) {
                if (this.fragment.debug) {
                    Log.i("Fragment24Detail", this.url);
                    Log.i("Fragment24Detail", response.toString());
                }
                try {
                    // optString returns an empty string for a missing key, so these fields are not
                    // set to null here.
                    this.fragment.rainDesc = response.optString("msg");
                    this.fragment.weatherDesc = response.optString("amendNow");
                    ArrayList<RainData> rainList = new ArrayList<>();
                    // A missing or malformed series throws JSONException, which skips the view
                    // update and updateViews.
                    JSONArray series = new JSONArray(response.optString("series"));
                    if (this.fragment.debug) {
                        Log.d("Fragment24Detail", series.toString());
                    }
                    // rainList keeps the order of the series array.
                    for (int i = 0; i < series.length(); i++) {
                        RainData rainData = new RainData();
                        rainData.fromJson((JSONObject) series.opt(i));
                        rainList.add(rainData);
                    }
                    ((PageOneView) ViewFinder.find(this.fragment.getView(), R.id.weather_view)).setRainData(rainList);
                    // For example, three series entries give hasData true, and an empty array
                    // gives false.
                    boolean hasRain = rainList.size() > 0;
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
