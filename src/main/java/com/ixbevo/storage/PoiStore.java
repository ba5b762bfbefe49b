/*
 * Stores the user's saved places as rows of the poi table, through the helper that WeatherDatabase
 * shares. add turns a PoiInfo into a row and writes the new row id back into it. contains counts
 * rows by address, and getPois rebuilds a PoiInfo from each row. The helper opens the database on
 * first use, so the calls need no set-up order.
 */
package com.ixbevo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ixbevo.weather.data.PoiInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The places the user saved, in the order they were added.
 */
public final class PoiStore {
    private final WeatherDatabase database;

    private PoiStore(WeatherDatabase database) {
        this.database = database;
    }

    /** The store over the app's one database, which WeatherDatabase keeps. */
    public static PoiStore getInstance(Context context) {
        // A new wrapper is made on each call, but it holds only the shared helper, so separately
        // made wrappers act on the same table.
        return new PoiStore(WeatherDatabase.getInstance(context));
    }

    /** Saves the place; false if the database refused it. */
    public boolean add(PoiInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("city", info.getCity());
        values.put("address", info.getAddress());
        values.put("comment", info.getComment());
        values.put("lat", info.getLat());
        values.put("lng", info.getLng());
        long id = database.getWritableDatabase().insert("poi", null, values);
        // insert returns -1 when the row could not be written; in that case the PoiInfo keeps the
        // id it had.
        if (id == -1) {
            return false;
        }
        // Writes the new row id into the caller's object, so it carries the same _id that getPois
        // would read back.
        info.set_id((int) id);
        return true;
    }

    /** Whether a saved place has this address. */
    public boolean contains(String address) {
        return DatabaseUtils.longForQuery(database.getReadableDatabase(),
                "SELECT COUNT(*) FROM poi WHERE address = ?", new String[]{String.valueOf(address)}) > 0;
    }

    public Collection<PoiInfo> getPois() {
        ArrayList<PoiInfo> pois = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query("poi",
                new String[]{"_id", "name", "city", "address", "comment", "lat", "lng"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                PoiInfo info = new PoiInfo();
                info.set_id(cursor.getInt(0));
                info.setName(cursor.getString(1));
                info.setCity(cursor.getString(2));
                info.setAddress(cursor.getString(3));
                info.setComment(cursor.getString(4));
                info.setLat(cursor.getString(5));
                info.setLng(cursor.getString(6));
                pois.add(info);
            }
        } finally {
            // The cursor is closed in finally, so a read that throws still frees it.
            cursor.close();
        }
        return pois;
    }
}
