/*
 * Stores favourite stations in one SQLite table whose five text columns mirror Radio's fields.
 * AddtoFavorite inserts a row, RemoveFav deletes by radio_id, and getFavRow reads back every row
 * with a given id. No column is unique, so whether a station is a favourite shows as getFavRow
 * being non-empty.
 */
package com.velnemex.rtgapp.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnemex.rtgapp.models.Radio;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite stations, one row a station.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "rtgapp.db";
    /**
     * SQLiteOpenHelper calls onCreate when the database file does not exist, and onUpgrade when
     * this number rises above the stored one.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITE = "favorite";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so a second insert for the same radio_id
        // adds another row.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (radio_id TEXT, radio_name TEXT,"
                + " category_name TEXT, radio_image TEXT, radio_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoFavorite(Radio radio) {
        ContentValues values = new ContentValues();
        values.put("radio_id", radio.radio_id);
        values.put("radio_name", radio.radio_name);
        values.put("category_name", radio.category_name);
        values.put("radio_image", radio.radio_image);
        values.put("radio_url", radio.radio_url);
        // Each call adds a row, even if the station is already stored.
        getWritableDatabase().insert(TABLE_FAVORITE, null, values);
    }

    public void RemoveFav(Radio radio) {
        // Removes every row with that id, so repeated adds are all undone at once; only radio_id
        // is read.
        getWritableDatabase().delete(TABLE_FAVORITE, "radio_id = ?", new String[]{radio.radio_id});
    }

    /** The rows of that station; empty when it is not a favourite. */
    public List<Radio> getFavRow(String radio_id) {
        List<Radio> list = new ArrayList<>();
        // The id is bound as a query argument, and the column order here fixes the indices 0 to 4
        // read below.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT radio_id, radio_name, category_name,"
                + " radio_image, radio_url FROM " + TABLE_FAVORITE + " WHERE radio_id = ?", new String[]{radio_id});
        try {
            while (cursor.moveToNext()) {
                list.add(new Radio(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            // The finally block closes the cursor even if a read throws.
            cursor.close();
        }
        return list;
    }
}
