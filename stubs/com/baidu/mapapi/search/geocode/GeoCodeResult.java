// Stand-in for Baidu's search SDK: answer of a forward geocode, which the stand-in GeoCoder is never asked for.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
