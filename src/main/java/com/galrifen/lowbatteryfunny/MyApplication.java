/*
 * Creates the default preference file and the image database once, when the process starts. Both
 * are handed out through static getters, so every component reads and writes the same two
 * instances.
 */
package com.galrifen.lowbatteryfunny;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galrifen.lowbatteryfunny.database.DatabaseHelper;

/**
 * Holds the one preference file and the one image database that every screen, dialog and the
 * battery receiver share.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so a getter called before the application is created returns null.
     */
    private static SharedPreferences sharedPreferences;
    private static DatabaseHelper db;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        db = new DatabaseHelper(this);
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static DatabaseHelper getDb() {
        return db;
    }
}
