/*
 * Keeps user-added images as Base64 text in one SQLite table and turns its rows back into
 * ImageObject instances. addImage inserts one string, getAllImage reads every row, and deleteImage
 * removes one row by its ID. Each method gets its handle from getWritableDatabase, which
 * SQLiteOpenHelper opens once and reuses.
 */
package com.galrifen.lowbatteryfunny.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrifen.lowbatteryfunny.models.ImageObject;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "BatteryDB";
    //Table Names
    private static final String TABLE_BATTERY = "battery";
    //Columns on Table
    private static final String KEY_IMAGE_ID = "image_id";
    private static final String KEY_IMAGE_STRING = "image_string";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because image_id is an INTEGER PRIMARY KEY, SQLite treats it as the rowid, so an insert
        // that leaves it out gets the next ID automatically.
        String CREATE_BATTERY_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_BATTERY + " (" + KEY_IMAGE_ID
                + " INTEGER PRIMARY KEY, " + KEY_IMAGE_STRING + " TEXT)";

        db.execSQL(CREATE_BATTERY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table, with every stored image, before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BATTERY);
        onCreate(db);//Create tables again
    }

    public void addImage(String image) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_STRING, image);

        db.insert(TABLE_BATTERY, null, values);

        // Without setTransactionSuccessful, endTransaction would roll the insert back instead of
        // committing it.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public ArrayList<ImageObject> getAllImage() {
        ArrayList<ImageObject> listImage = new ArrayList<>();

        // SELECT * FROM battery
        String IMAGES_SELECT_QUERY =
                String.format("SELECT * FROM %s", TABLE_BATTERY);

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(IMAGES_SELECT_QUERY, null);

        if (cursor.moveToFirst()) {
            do {
                ImageObject image = new ImageObject();

                // Reads by column index, which depends on SELECT * returning image_id and then
                // image_string, the CREATE TABLE order.
                image.setId(cursor.getInt(0));
                image.setImg64(cursor.getString(1));
                listImage.add(image);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return listImage;
    }

    public void deleteImage(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // The ID is bound as a query argument, and an ID with no matching row deletes nothing.
        db.delete(TABLE_BATTERY, KEY_IMAGE_ID + " = ?", new String[] { String.valueOf(id) });
    }
}
