// Stand-in for Baidu's search SDK: receives a PoiSearch's answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
