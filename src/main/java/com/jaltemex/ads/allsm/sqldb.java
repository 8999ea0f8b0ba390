/*
 * Wraps a SQLite database with two tables: main, holding name, link and image entries, and
 * setting, a set of id/value pairs whose values are text. Setting rows 0 to 4 and 20 are seeded
 * when the database is created; password2 reads rows 1 to 4 as PIN digits and writes row 0 as
 * "true" or "false". Each query method opens the database through the helper and closes its own
 * cursor before returning.
 */
package com.jaltemex.ads.allsm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class sqldb extends SQLiteOpenHelper {
    private Context context;
    static final String dbname = "webview_dbs.db";

    public sqldb(Context context) {
        // Passes schema version 1; raising it makes the helper run onUpgrade on existing
        // databases.
        super(context, dbname, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS main (name TEXT,link TEXT,img INTEGER);");
        db.execSQL("create table IF NOT EXISTS setting (id INTEGER,value TEXT);");
        // Row 0 starts as "false", rows 1 to 4 start as "0" so the stored PIN begins as 0000, and
        // row 20 starts as "0".
        db.execSQL("insert into setting values ('0','false');");
        db.execSQL("insert into setting values ('1','0');");
        db.execSQL("insert into setting values ('2','0');");
        db.execSQL("insert into setting values ('3','0');");
        db.execSQL("insert into setting values ('4','0');");
        db.execSQL("insert into setting values ('20','0');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables and recreates them, so entries and settings, including any PIN, return
        // to the seeded values.
        db.execSQL("drop table IF EXISTS main");
        db.execSQL("drop table IF EXISTS setting");
        onCreate(db);
    }

    public void insert(String name, String link, int img) {
        SQLiteDatabase db = this.getWritableDatabase();
        // img is bound as a string, but the INTEGER column affinity stores it as an integer, which
        // select reads back with getInt.
        db.execSQL("insert into main values(?,?,?)",
                new Object[]{String.valueOf(name), String.valueOf(link), String.valueOf(img)});
    }

    public void delete(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from main where name = ?", new Object[]{String.valueOf(name)});
    }

    public List<name_link_img> select() {
        List<name_link_img> names = new ArrayList<>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        String query = "select * from main";
        Cursor c = db1.rawQuery(query, null);
        // On an empty result moveToFirst leaves the cursor past the end, so the loop never runs
        // and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            names.add(new name_link_img(c.getString(0), c.getString(1), c.getInt(2)));
            c.moveToNext();
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
        return names;
    }

    /**
     * Returns true when at least one row in main has this name.
     */
    public Boolean select_by_name(String name) {
        SQLiteDatabase db1 = this.getReadableDatabase();
        String query = "select * from main where name = ?";
        Cursor c = db1.rawQuery(query, new String[]{String.valueOf(name)});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
            return true;
        } else {
            try {
                c.close();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public void update_setting(int id, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Values are joined into the SQL text rather than bound; the quoted id is compared with
        // the INTEGER id column, whose affinity turns '1' into 1 so the row still matches.
        db.execSQL("update setting set value ='" + value + "' where id = '" + id + "'");
    }

    /**
     * The String argument goes into the id column and the int into value.
     */
    public void insert_setting(int value, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into setting (id,value) values ('" + id + "','" + value + "')");
    }

    public String get_value_setting(int id) {
        SQLiteDatabase db1 = this.getReadableDatabase();
        String query = "select value from setting where id = '" + id + "'";
        Cursor c = db1.rawQuery(query, null);
        c.moveToFirst();
        // Returns the first matching value, or an empty string when no row has this id.
        if (!c.isAfterLast()) {
            String return_value = c.getString(0);
            try {
                c.close();
            } catch (Exception ignored) {
            }
            return return_value;
        } else {
            try {
                c.close();
            } catch (Exception ignored) {
            }
            return "";
        }
    }
}
