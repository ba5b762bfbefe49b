/*
 * Immutable event carrying the newly chosen place's coordinates as doubles plus its city and
 * address text. The fields are final, so a posted instance cannot change under its receivers.
 */
package com.ixbevo.weather.event;

/**
 * The place shown was changed (picked in the drawer).
 */
public class PositionChangedEvent {
    private final double lat;
    private final double lng;
    private final String city;
    private final String address;

    public PositionChangedEvent(double lat, double lng, String city, String address) {
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
