package com.ixbevo.weather.data;

/**
 * A push message the app received: title, text and when it came (ms).
 */
public class PushData {
    private final String title;
    private final String desc;
    private final long time;

    public PushData(String title, String desc, long time) {
        this.title = title;
        this.desc = desc;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }
}
