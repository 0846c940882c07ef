/*
 * Keeps two small tables in bluzur.db: kriesuz pairs a type string with an id string, and tabtabs
 * holds tab rows with id, order, text and status. Callers add rows through insertRow with
 * ContentValues whose keys match these column names. They read rows back with getIdByType or
 * getTabs, and empty a table with clearTypes or clearTabs. Every read and clear opens the writable
 * database and closes it before returning, while the insert methods leave it open.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.data.model.ContentItem;

import java.util.ArrayList;

public class TabDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "bluzur.db";
    /**
     * Raising this version makes onUpgrade drop and recreate both tables, so every stored row is
     * lost.
     */
    private static final int DATABASE_VERSION = 5;
    public TabDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, for example a second tabtabs row
     * with an idtab already in use.
     */
    public long insertRow(String TABLE_NAME, ContentValues values, String nullColumnHack) {
   SQLiteDatabase db = getWritableDatabase();

    return db.insert(TABLE_NAME, nullColumnHack, values);

 }

        /**
         * Same insert as insertRow, with the same -1 result on failure.
         */
        public long insertRowAlt(String TABLE_NAME, ContentValues values,
        String nullColumnHack) {
   SQLiteDatabase db = getWritableDatabase();

    return db.insert(TABLE_NAME, nullColumnHack, values);

 }



    // Returns the id of the last row with the given type, or an empty string when there is none
    public String getIdByType(String contType) {
        String id = null;
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * FROM kriesuz " + "WHERE Tipe = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(contType)});
        // The loop overwrites id on each match, so rows ("A","1") then ("A","2") give "2"; without
        // ORDER BY, which row SQLite returns last is not fixed.
        if (c.moveToFirst()) {
        	do {
        	id = c.getString(c.getColumnIndexOrThrow("IDIkeh"));
        	} while (c.moveToNext());
        } else {
        id = "";
        }
        c.close();
        db.close();
        return id;
    }

 
    /**
     * Builds one ContentItem per tabtabs row with only the four tab fields set; an empty table
     * yields an empty list, not null. The query has no ORDER BY, so rows are not sorted by
     * wtdiutdod.
     */
    public ArrayList<ContentItem> getTabs() {
        ArrayList<ContentItem> itemList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * FROM tabtabs";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
                do {
                        ContentItem item = new ContentItem();
                        item.setTabId(c.getInt(c.getColumnIndexOrThrow("idtab")));
                        item.setTabOrder(c.getInt(c.getColumnIndexOrThrow("wtdiutdod")));
                        item.setTabText(c.getString(c.getColumnIndexOrThrow("txttab")));
                            item.setTabStatus(c.getString(c.getColumnIndexOrThrow("ststab")));
                        itemList.add(item);
                }
                while (c.moveToNext());
        }
        c.close();
        db.close();
        return itemList;
    }


        public void clearTypes() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes all rows but keeps the table, so later inserts work without onCreate running
        // again.
        db.execSQL("DELETE FROM " + " kriesuz ");
        db.close();

    }



        public void clearTabs() {
        SQLiteDatabase db = getWritableDatabase();
          db.execSQL("DELETE FROM " + " tabtabs ");
        db.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE kriesuz("
                        +"Tipe TEXT,IDIkeh TEXT)");
        db.execSQL("CREATE TABLE tabtabs("
                        +"idtab INTEGER PRIMARY KEY NOT NULL,wtdiutdod INTEGER,txttab TEXT,ststab TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped first so the CREATE TABLE statements in onCreate do not fail on
        // existing names.
        db.execSQL("DROP TABLE IF EXISTS kriesuz");db.execSQL("DROP TABLE IF EXISTS tabtabs");
        onCreate(db);
    }
}
