/*
 * An SQLite store of zone names keyed by (selected_id, zone_id). It is created with 32 rows for
 * selected_id 0, named "Zone 1" to "Zone 32". getZone reads every row in zone_id order.
 * updateZoneName rewrites only the name of the row that matches both keys of the given ZoneSpec.
 */
package com.lorrinor.bluguardcloud.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The user's names for the 32 zones, per account id. The table starts with the 32 zones of
 * account 0, the account in use.
 */
public class ZoneDatabaseHandler extends SQLiteOpenHelper
{
    private static final String TABLE = "zones";

    public ZoneDatabaseHandler(Context context)
    {
        // This is version 1. Raising the number runs onUpgrade, which drops and rebuilds the table
        // and loses every saved name.
        super(context, "zones.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The composite key allows each zone_id once per selected_id.
        db.execSQL("CREATE TABLE " + TABLE + " (selected_id INTEGER, zone_id INTEGER, zone_name TEXT, "
                + "PRIMARY KEY (selected_id, zone_id))");
        // Ids run from 1 to 32, so zone n sits at index n-1 of getZone's list while only
        // selected_id 0 exists; for example, get(31) is zone 32.
        for (int id = 1; id <= 32; id++)
        {
            ContentValues values = new ContentValues();
            values.put("selected_id", 0);
            values.put("zone_id", id);
            values.put("zone_name", "Zone " + id);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public ArrayList<ZoneSpec> getZone()
    {
        ArrayList<ZoneSpec> zones = new ArrayList<ZoneSpec>();
        // The rows are sorted by zone_id only, so rows of different selected_ids with the same
        // zone_id would sit next to each other.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"selected_id", "zone_id", "zone_name"},
                null, null, null, null, "zone_id");
        while (cursor.moveToNext())
        {
            ZoneSpec zone = new ZoneSpec();
            zone.selectedId = cursor.getInt(0);
            zone.zoneId = cursor.getInt(1);
            zone.zoneName = cursor.getString(2);
            zones.add(zone);
        }
        cursor.close();
        return zones;
    }

    public void updateZoneName(ZoneSpec zone)
    {
        ContentValues values = new ContentValues();
        values.put("zone_name", zone.zoneName);
        // If no row matches both keys, the update changes zero rows.
        getWritableDatabase().update(TABLE, values, "selected_id = ? AND zone_id = ?",
                new String[] {String.valueOf(zone.selectedId), String.valueOf(zone.zoneId)});
    }
}
