package net.solmedor.audioprofilechanger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the time points in time_table; day_of_week follows java.util.Calendar (1 is Sunday),
 * sound_profile is the spinner index (0 vibro, 1 normal) and point_state is 1 for on, 0 for off.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "audioprofilechanger.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table time_table ("
                + "id integer primary key autoincrement,"
                + "point_hour integer,"
                + "point_minute integer,"
                + "sound_profile integer,"
                + "point_state integer,"
                + "day_of_week integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the day's rows, in time order, to data and returns that same list, so an adapter built
     * on it sees them.
     */
    public ArrayList<ListItem> readFromDatebase(String table, ArrayList<ListItem> data, int day, Context context) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query(table, null, "day_of_week = ?", new String[] { Integer.toString(day) },
                null, null, "point_hour, point_minute");

        while (c.moveToNext()) {
            data.add(new ListItem(c.getInt(c.getColumnIndexOrThrow("id")),
                    c.getInt(c.getColumnIndexOrThrow("point_hour")),
                    c.getInt(c.getColumnIndexOrThrow("point_minute")),
                    c.getInt(c.getColumnIndexOrThrow("sound_profile")),
                    c.getInt(c.getColumnIndexOrThrow("point_state")),
                    c.getInt(c.getColumnIndexOrThrow("day_of_week"))));
        }
        c.close();

        return data;
    }

    public void addToDatebase(int point_hour, int point_minute, int sound_profile, int point_state, int day_of_week, Context context) {
        ContentValues cv = new ContentValues();

        cv.put("point_hour", point_hour);
        cv.put("point_minute", point_minute);
        cv.put("sound_profile", sound_profile);
        cv.put("point_state", point_state);
        cv.put("day_of_week", day_of_week);

        getWritableDatabase().insert("time_table", null, cv);
    }
}
