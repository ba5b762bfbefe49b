package com.ixbevo.weather.data;

/**
 * One hour of the week detail (Gson): time yyyyMMddHH, AQI, humidity (%), felt temperature,
 * wind direction (degrees) and speed (m/s), each with its tip text.
 */
public class W_24h {
    private String time;
    private float aqi;
    private String tip_aqi;
    private float hum;
    private String tip_hum;
    private float st;
    private String tip_st;
    private float wdir;
    private float ws;
    private String tip_wind;

    public String getTime() {
        return time;
    }

    public float getAqi() {
        return aqi;
    }

    public String getTip_aqi() {
        return tip_aqi;
    }

    public float getHum() {
        return hum;
    }

    public String getTip_hum() {
        return tip_hum;
    }

    public float getSt() {
        return st;
    }

    public String getTip_st() {
        return tip_st;
    }

    public float getWdir() {
        return wdir;
    }

    public float getWs() {
        return ws;
    }

    public String getTip_wind() {
        return tip_wind;
    }
}
