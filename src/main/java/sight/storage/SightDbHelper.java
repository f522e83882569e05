package sight.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.sight.SightBean;

/**
 * Stores one crosshair setting row per game in table game_sight. Every method catches and logs its
 * own exceptions, so callers never see a failure.
 */
public class SightDbHelper extends SQLiteOpenHelper {

    public SightDbHelper(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising this number leaves the existing
        // table as it is.
        super(context, "game_sight.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // findSight reads columns by index, so this order must stay: _id 0, game_name 1, size 2,
        // color 3, ishown 4, type 5, offSetStatus 6.
        sqLiteDatabase.execSQL("CREATE TABLE game_sight (_id INTEGER PRIMARY KEY AUTOINCREMENT, game_name TEXT NOT NULL, size INTEGER NOT NULL DEFAULT 50, color INTEGER NOT NULL DEFAULT 2, ishown INTEGER NOT NULL DEFAULT 1, type INTEGER NOT NULL DEFAULT 1001, offSetStatus INTEGER NOT NULL DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertSight(SightBean sight) {
        try {
            SQLiteDatabase dbWriter = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Rows are keyed by the dotless game name, and updateSight matches on that same form.
            values.put("game_name", sight.getGameNameWithoutDots());
            values.put("size", sight.getSize());
            values.put("color", sight.getColor());
            values.put("ishown", sight.getShown());
            values.put("type", sight.getType());
            values.put("offSetStatus", sight.getOffSetStatus());

            // game_name has no unique constraint, so inserting the same game twice adds a second
            // row.
            dbWriter.insert("game_sight", null, values);
        } catch (Exception e) {
            Log.e("AimDBHelper", e.toString());
        }
    }

    public SightBean findSight(String gameName) {
        // Returns null both when no row matches and when the query throws.
        SightBean aim = new SightBean();
        // Stays null when the lookup fails with an exception.
        SightBean result = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select * from game_sight where game_name = ?";
            Cursor cursor = db.rawQuery(sql, new String[] {gameName});
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                aim.setGameName(cursor.getString(1));
                aim.setSize(cursor.getInt(2));
                aim.setColor(cursor.getInt(3));
                aim.setShown(cursor.getInt(4));
                aim.setType(cursor.getInt(5));
                aim.setOffSetStatus(cursor.getInt(6));
            } else {
                aim = null;
            }
            cursor.close();

            Log.d("AimDBHelper", "searchSightBean, SightBean: " + aim);
            result = aim;
        } catch (Exception e) {
            Log.e("AimDBHelper", e.toString());
        }
        return result;
    }

    public void updateSight(SightBean sight) {
        try {
            SQLiteDatabase dbWriter = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("game_name", sight.getGameNameWithoutDots());
            values.put("size", sight.getSize());
            values.put("color", sight.getColor());
            values.put("ishown", sight.getShown());
            values.put("type", sight.getType());
            values.put("offSetStatus", sight.getOffSetStatus());

            String selection = "game_name = ?";
            String[] selectionArgs = {sight.getGameNameWithoutDots()};
            // Changes every row with this name. If no row exists, nothing is written and no row is
            // inserted.
            dbWriter.update("game_sight", values, selection, selectionArgs);
        } catch (Exception e) {
            Log.e("AimDBHelper", e.toString());
        }
    }
}
