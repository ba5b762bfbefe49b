/*
 * Keeps received push messages in the push table, through the helper that WeatherDatabase shares.
 * add writes a PushData's title, description and time as one row. getAll reads every row back into
 * a PushData, sorted by time.
 */
package com.ixbevo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixbevo.weather.data.PushData;

import java.util.ArrayList;

/**
 * The push messages the app received, newest first.
 */
public final class PushStore {
    private final WeatherDatabase database;

    private PushStore(WeatherDatabase database) {
        this.database = database;
    }

    /** The store over the app's one database, which WeatherDatabase keeps. */
    public static PushStore getInstance(Context context) {
        return new PushStore(WeatherDatabase.getInstance(context));
    }

    /** Opens the database; the other calls open it themselves when needed. */
    public void open() {
        database.getWritableDatabase();
    }

    public void add(PushData data) {
        ContentValues values = new ContentValues();
        values.put("title", data.getTitle());
        values.put("desc", data.getDesc());
        values.put("time", data.getTime());
        // The row id that insert returns is dropped, so add gives no sign when a row fails to
        // save.
        database.getWritableDatabase().insert("push", null, values);
    }

    public ArrayList<PushData> getAll() {
        ArrayList<PushData> list = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query("push",
                new String[]{"title", "desc", "time"}, null, null, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new PushData(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
