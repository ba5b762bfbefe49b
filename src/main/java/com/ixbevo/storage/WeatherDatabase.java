/*
 * Opens weather.db at schema version 1 and creates its poi, push and widget tables when the file
 * is first created. The three stores reach it through getInstance, which keeps one helper per
 * application context.
 */
package com.ixbevo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: saved places, received pushes and the places of home-screen widgets.
 */
final class WeatherDatabase extends SQLiteOpenHelper {
    private static WeatherDatabase instance;
    private final Context appContext;

    private WeatherDatabase(Context appContext) {
        super(appContext, "weather.db", null, 1);
        this.appContext = appContext;
    }

    /** One per application (a test host starts a new application per test). */
    static synchronized WeatherDatabase getInstance(Context context) {
        // A helper made for another application context is replaced, not reused.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new WeatherDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE poi (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, city TEXT,"
                + " address TEXT, comment TEXT, lat TEXT, lng TEXT)");
        db.execSQL("CREATE TABLE push (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, desc TEXT,"
                + " time INTEGER)");
        // widget_id is a plain primary key, not autoincrement, so there is one row per widget id,
        // and inserting an id that is already present fails.
        db.execSQL("CREATE TABLE widget (widget_id INTEGER PRIMARY KEY, name TEXT, city TEXT,"
                + " address TEXT, comment TEXT, lat TEXT, lng TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
