/*
 * Fills the side list of saved places with a label, a sub-line, and the current temperature and
 * weather icon for each place. Places and weather are set separately: setPois replaces the place
 * list, setWeatherMap replaces the weather, and each redraws. Weather is matched to a place by the
 * key "w" followed by the place's id, so a row shows blank weather until a matching entry arrives.
 * Row 0 is always labelled as the current location, and both setters ignore null and keep what
 * they had.
 */
package com.ixbevo.weather.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.PoiInfo;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PoiWeatherAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
    private int selectedIndex;
    /**
     * Keyed by "w" plus a place id, matching the lookup in getView.
     */
    private HashMap<String, CurrentWeather> weatherMap = new HashMap<String, CurrentWeather>();

    public PoiWeatherAdapter(Context context, List<PoiInfo> pois) {
        if (pois != null)
            this.pois.addAll(pois);
        this.context = context;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * The entries are copied in, so later changes to the caller's map do not affect the rows.
     */
    public final void setWeatherMap(HashMap<String, CurrentWeather> weatherMap) {
        if (weatherMap == null)
            return;
        this.weatherMap.clear();
        this.weatherMap.putAll(weatherMap);
        notifyDataSetChanged();
    }

    public final void setPois(List<PoiInfo> pois) {
        if (pois == null)
            return;
        this.pois.clear();
        this.pois.addAll(pois);

        notifyDataSetChanged();
    }

    public final int getCount() {
        if (pois == null)
            return 0;
        return pois.size();
    }

    public final Object getItem(int position) {
        return pois.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.a04_left_item, parent, false);

        PoiInfo poi = pois.get(position);
        TextView textArea = (TextView) ViewFinder.find(convertView, R.id.text_area);
        TextView textComment = (TextView) ViewFinder.find(convertView, R.id.text_comment);
        TextView textTemp = (TextView) ViewFinder.find(convertView, R.id.text_temp);
        ImageView imageView = (ImageView) ViewFinder.find(convertView, R.id.img_weather);
        LinearLayout layout = (LinearLayout) ViewFinder.find(convertView, R.id.layout_frame);

        PoiInfo info = pois.get(position);
        // The label prefers the city and falls back to the place name when the city is null or
        // empty.
        String str = TextUtils.isEmpty(info.getCity()) ? info.getName() : info.getCity();
        
        // Row 0 is labelled as the current location with a pin to its right, whatever place is
        // stored there; other rows clear the pin because views are recycled.
        if (position == 0) {
            textComment.setText("当前位置");
            textArea.setText(str);
            textArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pin, 0);
        } else {
        	textComment.setText(poi.getAddress());

            if (TextUtils.isEmpty(poi.getComment())) {
                textArea.setText(str);
            } else {
            	StringBuilder sb = new StringBuilder();
            	// A label longer than 4 characters is cut to 3 plus "...", and a 4-character one
            	// stays whole. The comment is treated the same way inside parentheses, so city
            	// "ABCDEF" with comment "xy" shows "ABC...(xy)".
            	if (str.length() > 4) {
            		sb.append(str.substring(0, 3));
            		sb.append("...");
            	} else {
            		sb.append(str);
            	}
            	sb.append("(");
            	if (poi.getComment().length() > 4) {
            		sb.append(poi.getComment().substring(0, 3));
            		sb.append("...");
            	} else {
            		sb.append(poi.getComment());
            	}
            	sb.append(")");
            	textArea.setText(sb);
            }
            textArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Both branches set a background, so a recycled row loses the previous highlight.
        if (selectedIndex == position) {
            layout.setBackgroundResource(R.color.drawer_left_item_bg);
        } else {
            layout.setBackgroundResource(R.color.white);
        }

        if (weatherMap != null) {
        	// The temperature string is parsed and cast to int, which truncates toward zero:
        	// "23.7" shows 23 and "-1.5" shows -1.
        	CurrentWeather currentWeather = weatherMap.get("w" + pois.get(position).get_id());
        	if (currentWeather != null) {
        		if (!TextUtils.isEmpty(currentWeather.getTemp()))
        			textTemp.setText(String.valueOf((int) Float.parseFloat(currentWeather.getTemp())));
        		else
        			textTemp.setText("?°");
        		imageView.setImageResource(WeatherIconResolver.getIconResId(context, currentWeather.getWcode(), "b"));
        	} else {
        		// No weather for this place yet: a recycled row drops the last place's.
        		textTemp.setText("");
        		imageView.setImageDrawable(null);
        	}
        }

        return convertView;
    }
}
