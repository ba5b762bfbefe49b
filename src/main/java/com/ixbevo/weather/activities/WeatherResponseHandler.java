/*
 * Parses a 24-hour response for Fragment24Detail. The sum_seg array becomes PageOneSum items and
 * the W_24h array becomes CurrentWeather items; the hourly list is then fed to the AQI and
 * temperature views, and the fragment is asked to redraw. Parsing is skipped when the fragment is
 * detached or has no view. After any parse attempt, whether it completed or threw JSONException, a
 * DataRefreshedEvent is posted, so the main screen's refresh count advances either way.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.ViewFinder;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.PageOneSum;
import com.ixbevo.weather.event.DataRefreshedEvent;
import com.ixbevo.weather.view.PageOneView;
import com.ixbevo.weather.view.Weather24hAqiView;
import com.ixbevo.weather.view.Weather24hTempView;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WeatherResponseHandler
  implements Response.Listener<JSONObject>
{
  final Fragment24Detail fragment;
  final String url;

  WeatherResponseHandler(Fragment24Detail fragment, String url)
  {
    this.fragment = fragment;
    this.url = url;
  }

  @Override
  public final void onResponse(JSONObject response)
  {
    parseResponse(response);
  }

  private void parseResponse(JSONObject jsonObject)
  {
    // Returning here also skips the DataRefreshedEvent below.
    if ((this.fragment.isDetached()) || (this.fragment.getView() == null))
      return;

    if (this.fragment.debug)
      Log.d("Fragment24Detail", "url->" + this.url + "; response->" + jsonObject.toString());

    List<PageOneSum> sumList = new ArrayList<PageOneSum>();
    List<CurrentWeather> weatherList = new ArrayList<CurrentWeather>();

    try
    {
      JSONArray sumArray = jsonObject.getJSONArray("sum_seg");
      for (int i = 0; i < sumArray.length(); i++)
      {
        PageOneSum pageOneSum = new PageOneSum();
        pageOneSum.fromJson((JSONObject)sumArray.get(i));
        sumList.add(pageOneSum);
      }
      JSONArray weatherArray = jsonObject.getJSONArray("W_24h");
      for (int i = 0; i < weatherArray.length(); i++)
      {
        CurrentWeather currentWeather = new CurrentWeather();
        currentWeather.fromJson((JSONObject)weatherArray.get(i));
        weatherList.add(currentWeather);
      }
      // Rain and snow pages keep their type; otherwise the first hour decides, with an AQI of 100
      // or more selecting the aqi page and anything below selecting the temp page. Example: aqi
      // "150" gives aqi and "80" gives temp, while a missing or non-numeric value leaves the type
      // as it was.
      if (this.fragment.pageType != PageOneView.PageOneType.rain
          && this.fragment.pageType != PageOneView.PageOneType.snow
          && weatherList.size() > 0)
      {
        CurrentWeather currentWeather = weatherList.get(0);
        try
        {
          if (Float.parseFloat(currentWeather.getAqi()) >= 100.0F)
            this.fragment.pageType = PageOneView.PageOneType.aqi;
          else
            this.fragment.pageType = PageOneView.PageOneType.temp;
        }
        catch (Exception e)
        {
        }
      }

      Weather24hAqiView weather24hAqiView = (Weather24hAqiView)ViewFinder.find(this.fragment.getView(), R.id.weather_24h_aqi_view);
      Weather24hTempView weather24hTempView = (Weather24hTempView)ViewFinder.find(this.fragment.getView(), R.id.weather_24h_temp_view);

      weather24hAqiView.updateData(weatherList);
      weather24hTempView.updateData(weatherList);

      this.fragment.updateViews();
    }
    catch (JSONException e)
    {
      Log.e("Fragment24Detail", e.toString());
    }
    Mlog.getBus().post(new DataRefreshedEvent());
  }
}
