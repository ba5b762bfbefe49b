/*
 * Serializable holder of the place one home-screen widget shows, keyed by its widget id, with
 * name, city, address, comment and coordinates as text. It mirrors PoiInfo's fields without the
 * postcode and phone.
 */
package com.ixbevo.weather.data;

import java.io.Serializable;

/**
 * The place a home-screen widget shows.
 */
public class WidgetData implements Serializable {
    /**
     * Fixed, so a stored copy still reads back after recompilation while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until setWidgetId is called.
     */
    private int widgetId;
    private String name;
    private String city;
    private String address;
    private String comment;
    /**
     * Coordinates are kept as text, as in PoiInfo.
     */
    private String lat;
    private String lng;

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
