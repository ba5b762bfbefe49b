// Stand-in for Baidu's search SDK: answer of a POI search, which the stand-in PoiSearch is never asked for.
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
