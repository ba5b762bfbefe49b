package com.ixbevo.weather.event;

/**
 * Asks the panels to load the weather for a position.
 */
public class LocationEvent {
    private final double latitude;
    private final double longitude;

    public LocationEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
