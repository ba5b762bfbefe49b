// Stand-in for Baidu's search SDK: suggestions for a keyword, placed around the asked city by standin.Places.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

public class SuggestionResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;
	}

	private final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	/**
	 * Always five suggestions made from the keyword; the real search returns matches the service
	 * finds.
	 */
	SuggestionResult(String keyword, String city) {
		for (int i = 0; i < Places.suggestionCount(); i++) {
			SuggestionInfo info = new SuggestionInfo();
			info.key = Places.suggestionName(keyword, i);
			double[] point = Places.suggestionPoint(city, info.key);
			info.pt = new LatLng(point[0], point[1]);
			info.city = Places.city(point[0], point[1]);
			info.district = Places.district(point[0], point[1]);
			suggestions.add(info);
		}
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
