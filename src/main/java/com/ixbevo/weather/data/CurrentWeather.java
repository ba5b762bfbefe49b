/*
 * Holds one weather reading parsed from a server JSON object: fromJson copies twelve keys into
 * text fields, and the getters return them unchanged. Nothing is converted to numbers here, so
 * callers that need a temperature or code as a number must parse the text themselves.
 */
package com.ixbevo.weather.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather at one place and time, as the server sends it (current weather, or one hour of the
 * 24-hour list). Every value is text; missing keys read as "".
 */
public class CurrentWeather {
    /**
     * All fields are null until fromJson runs; after it none is null.
     */
    private String temp;
    private String aqi;
    private String tip_aqi;
    private String wcn;
    private String warn;
    private String hum;
    private String wind;
    private String wdirDesc;
    private String wcode;
    private String wtxt;
    private String bg;
    private String upTime;

    /**
     * optString does not throw: a missing key gives "" and a number such as 23 gives "23". Calling
     * again overwrites every field, so a key missing from the newer object clears an older value
     * to "".
     */
    public void fromJson(JSONObject json) throws JSONException {
        temp = json.optString("temp");
        aqi = json.optString("aqi");
        tip_aqi = json.optString("tip_aqi");
        wcn = json.optString("wcn");
        warn = json.optString("warn");
        hum = json.optString("hum");
        wind = json.optString("wind");
        wdirDesc = json.optString("wdirDesc");
        wcode = json.optString("wcode");
        wtxt = json.optString("wtxt");
        bg = json.optString("bg");
        upTime = json.optString("upTime");
    }

    public String getTemp() {
        return temp;
    }

    public String getAqi() {
        return aqi;
    }

    public String getTip_aqi() {
        return tip_aqi;
    }

    public String getWcn() {
        return wcn;
    }

    public String getWarn() {
        return warn;
    }

    public String getHum() {
        return hum;
    }

    public String getWind() {
        return wind;
    }

    public String getWdirDesc() {
        return wdirDesc;
    }

    public String getWcode() {
        return wcode;
    }

    public String getWtxt() {
        return wtxt;
    }

    public String getBg() {
        return bg;
    }

    /** Server update time, "yyyy-MM-dd HH:mm". */
    public String getUpTime() {
        return upTime;
    }

    @Override
    public String toString() {
        return "CurrentWeather{temp=" + temp + ", aqi=" + aqi + ", tip_aqi=" + tip_aqi + ", wcn=" + wcn
                + ", warn=" + warn + ", hum=" + hum + ", wind=" + wind + ", wdirDesc=" + wdirDesc
                + ", wcode=" + wcode + ", bg=" + bg + ", upTime=" + upTime + "}";
    }
}
