/*
 * An SQLite store of light names keyed by (selected_id, light_id). It is created with 32 rows for
 * selected_id 0, named "Light 1" to "Light 32", each with status "0". getLight reads every row in
 * light_id order. updateLightName rewrites only the name of the row that matches both keys of the
 * given LightSpec.
 */
package com.lorrinor.bluguardcloud.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The user's names for the 32 lights (home-automation outputs), per account id. The table starts
 * with the 32 lights of account 0, the account in use.
 */
public class LightDatabaseHandler extends SQLiteOpenHelper
{
    private static final String TABLE = "lights";

    public LightDatabaseHandler(Context context)
    {
        // This is version 1. Raising the number runs onUpgrade, which drops and rebuilds the table
        // and so loses every saved name.
        super(context, "lights.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The composite key allows each light_id once per selected_id.
        db.execSQL("CREATE TABLE " + TABLE + " (selected_id INTEGER, light_id INTEGER, light_name TEXT, "
                + "light_status TEXT, PRIMARY KEY (selected_id, light_id))");
        // Ids run from 1 to 32. While only selected_id 0 exists, light n sits at index n-1 of
        // getLight's list; for example, get(2) is light 3.
        for (int id = 1; id <= 32; id++)
        {
            ContentValues values = new ContentValues();
            values.put("selected_id", 0);
            values.put("light_id", id);
            values.put("light_name", "Light " + id);
            values.put("light_status", "0");
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public ArrayList<LightSpec> getLight()
    {
        ArrayList<LightSpec> lights = new ArrayList<LightSpec>();
        // The rows are sorted by light_id only, so rows of several selected_ids that share a
        // light_id would sit next to each other.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[] {"selected_id", "light_id", "light_name", "light_status"}, null, null, null, null, "light_id");
        while (cursor.moveToNext())
        {
            LightSpec light = new LightSpec();
            light.selectedId = cursor.getInt(0);
            light.lightId = cursor.getInt(1);
            light.lightName = cursor.getString(2);
            light.lightStatus = cursor.getString(3);
            lights.add(light);
        }
        cursor.close();
        return lights;
    }

    public void updateLightName(LightSpec light)
    {
        ContentValues values = new ContentValues();
        values.put("light_name", light.lightName);
        // If no row matches both keys, the update changes zero rows. light_status is never written
        // here.
        getWritableDatabase().update(TABLE, values, "selected_id = ? AND light_id = ?",
                new String[] {String.valueOf(light.selectedId), String.valueOf(light.lightId)});
    }
}
