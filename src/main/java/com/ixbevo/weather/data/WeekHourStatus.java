package com.ixbevo.weather.data;

import java.util.List;

/**
 * Hourly status over seven days starting yesterday (Gson).
 */
public class WeekHourStatus {
    private List<W_24h> W_24h;

    public List<W_24h> getW_24h() {
        return W_24h;
    }
}
