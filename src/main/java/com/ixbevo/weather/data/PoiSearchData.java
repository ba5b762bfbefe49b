/*
 * Immutable search suggestion that gives a display title and a city-plus-district line, and turns
 * itself into a PoiInfo for the rest of the app.
 */
package com.ixbevo.weather.data;

/**
 * One place suggestion from the map search: its name, city and county, and where it lies.
 */
public class PoiSearchData {
    private final String name;
    private final String city;
    private final String district;
    private final String lat;
    private final String lng;

    public PoiSearchData(String name, String city, String district, String lat, String lng) {
        this.name = name;
        this.city = city;
        this.district = district;
        this.lat = lat;
        this.lng = lng;
    }

    public String getCityTitle() {
        return name;
    }

    /**
     * Plain concatenation with no separator; a null part shows as the text "null".
     */
    public String getCountyAddress() {
        return city + district;
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.setName(name);
        info.setCity(city);
        // The address joins city, district and name with no separator.
        info.setAddress(city + district + name);
        info.setLat(lat);
        info.setLng(lng);
        return info;
    }
}
