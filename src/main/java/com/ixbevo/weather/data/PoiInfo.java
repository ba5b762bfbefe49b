/*
 * Mutable holder of one place: name, city, address, comment, latitude and longitude as text,
 * postcode, phone number and an int id, each set and read through plain accessors.
 * PoiSearchData.toPoiInfo fills name, city, address and coordinates from a search suggestion and
 * leaves the id, comment, postcode and phone unset.
 */
package com.ixbevo.weather.data;

import java.io.Serializable;

/**
 * A place: the located one, a saved one (with its store id) or a search result. Coordinates are
 * decimal degrees as text.
 */
public class PoiInfo implements Serializable {
    /**
     * Fixed, so a serialized copy still reads back after the class is recompiled, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until set_id is called.
     */
    private int _id;
    private String name;
    private String city;
    private String address;
    private String comment;
    private String lat;
    private String lng;
    private String postcode;
    private String phonenum;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }
}
