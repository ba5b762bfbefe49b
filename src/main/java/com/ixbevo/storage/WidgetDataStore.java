/*
 * Keeps one place per home-screen widget in the widget table, keyed by widget id, through the
 * shared helper. addWidgetData and updateWidgetData both build their row with toValues.
 * getWidgetData rebuilds a WidgetData from the row, and hasWidgetData tells whether a row exists.
 * Since widget_id is the primary key, adding works only for an id not yet stored, and updating
 * only for one already stored.
 */
package com.ixbevo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ixbevo.weather.data.WidgetData;

/**
 * The place each home-screen widget shows, by widget id.
 */
public final class WidgetDataStore {
    private final WeatherDatabase database;

    private WidgetDataStore(WeatherDatabase database) {
        this.database = database;
    }

    /** The store over the app's one database, which WeatherDatabase keeps. */
    public static WidgetDataStore getInstance(Context context) {
        return new WidgetDataStore(WeatherDatabase.getInstance(context));
    }

    public boolean hasWidgetData(int widgetId) {
        return DatabaseUtils.longForQuery(database.getReadableDatabase(),
                "SELECT COUNT(*) FROM widget WHERE widget_id = ?", new String[]{String.valueOf(widgetId)}) > 0;
    }

    public void addWidgetData(WidgetData data) {
        // The row is keyed by the object's own id; if a row with that id exists, insert fails and
        // returns -1, which is not passed on.
        database.getWritableDatabase().insert("widget", null, toValues(data, data.getWidgetId()));
    }

    public void updateWidgetData(WidgetData data, int widgetId) {
        // The row is keyed by the widgetId argument, not by data.getWidgetId(): with widgetId 5,
        // the row for 5 is rewritten whatever id the object holds.
        database.getWritableDatabase().update("widget", toValues(data, widgetId),
                "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public void deleteWidgetData(String widgetId) {
        // SQLite compares the bound text with the INTEGER column as a number, so "7" matches
        // widget 7; an unknown id deletes nothing.
        database.getWritableDatabase().delete("widget", "widget_id = ?", new String[]{widgetId});
    }

    /** The widget's place, or null when none is stored. */
    public WidgetData getWidgetData(int widgetId) {
        Cursor cursor = database.getReadableDatabase().query("widget",
                new String[]{"name", "city", "address", "comment", "lat", "lng"},
                "widget_id = ?", new String[]{String.valueOf(widgetId)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            WidgetData data = new WidgetData();
            data.setWidgetId(widgetId);
            data.setName(cursor.getString(0));
            data.setCity(cursor.getString(1));
            data.setAddress(cursor.getString(2));
            data.setComment(cursor.getString(3));
            data.setLat(cursor.getString(4));
            data.setLng(cursor.getString(5));
            return data;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(WidgetData data, int widgetId) {
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("name", data.getName());
        values.put("city", data.getCity());
        values.put("address", data.getAddress());
        values.put("comment", data.getComment());
        values.put("lat", data.getLat());
        values.put("lng", data.getLng());
        return values;
    }
}
