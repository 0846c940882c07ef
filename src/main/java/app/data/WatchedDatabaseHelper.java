/*
 * Stores viewing state in powwop.db across three tables keyed by unid. watchedzz holds full
 * records with resume fields and season and episode details, watchedzzep holds per-episode resume
 * fields, and crankzr holds saved items with a clip type. Rows go in through insertRow or
 * insertRowDefault and change through updateRow, which matches on unid. The get methods map rows
 * into ContentItem lists, and the exists checks test for a single unid. Each read and delete opens
 * the writable database and closes it before returning, while inserts and updates leave it open.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.data.model.ContentItem;

import java.util.ArrayList;

public class WatchedDatabaseHelper extends SQLiteOpenHelper {
  public static final String DATABASE_NAME = "powwop.db";
  private static final int DATABASE_VERSION = 6;

    public WatchedDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the new rowid, or -1 when SQLite refuses the row. Because unid is INTEGER PRIMARY
     * KEY, inserting an existing unid fails this way, so an entry already present has to change
     * through updateRow.
     */
    public long insertRow(String TABLE_NAME, ContentValues values, String nullColumnHack) {
    SQLiteDatabase db = getWritableDatabase();

        return db.insert(TABLE_NAME, nullColumnHack, values);

 }

  /**
   * Ignores the passed nullColumnHack and always inserts with null.
   */
  public long insertRowDefault(String TABLE_NAME, ContentValues values, String nullColumnHack) {
    SQLiteDatabase db = getWritableDatabase();
     nullColumnHack = null;

      return db.insert(TABLE_NAME, nullColumnHack, values);
 
 }
    /**
     * Reads every crankzr row into a ContentItem with the eight text fields plus clip type; an
     * empty table gives an empty list.
     */
    public ArrayList<ContentItem> getCrankItems() {
        ArrayList<ContentItem> itemList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
         String selectQuery = "SELECT *  FROM crankzr";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ContentItem item = new ContentItem();
                item.setId(c.getString(c.getColumnIndexOrThrow("unid")));
                item.setName(c.getString(c.getColumnIndexOrThrow("unmee")));
                item.setRating(c.getString(c.getColumnIndexOrThrow("ratun")));
                item.setContent(c.getString(c.getColumnIndexOrThrow("contun")));
                item.setYear(c.getString(c.getColumnIndexOrThrow("yago")));
                item.setThumbnail(c.getString(c.getColumnIndexOrThrow("unthum")));
                item.setDetails(c.getString(c.getColumnIndexOrThrow("detum")));
                item.setDescription(c.getString(c.getColumnIndexOrThrow("descun")));
                item.setClipType(c.getString(c.getColumnIndexOrThrow("typeclips")));
                itemList.add(item);
            }
            while (c.moveToNext());
        }
        c.close();
        db.close();
        return itemList;
    }
      public boolean existsInCrank(String id) {
      SQLiteDatabase db = getWritableDatabase();
      // The named :unid placeholder is bound by position to the one argument, so this matches rows
      // whose unid equals id.
      String selectQuery = "SELECT unid FROM  crankzr " + " WHERE unid = :unid ";
      Cursor c = db.rawQuery(selectQuery, new String[] {id});
      // Since unid is the primary key, at most one row can match.
      Boolean match = c.moveToFirst();     
      c.close();
      db.close();
      return match;

  }

  /**
   * Same mapping as getCrankItems, plus the resume, season, episode and series columns, all read
   * as strings.
   */
  public ArrayList<ContentItem> getWatchedItems() {
    ArrayList<ContentItem> itemList = new ArrayList<>();
    SQLiteDatabase db = getWritableDatabase();
    String selectQuery = "SELECT *  FROM watchedzz";
    Cursor c = db.rawQuery(selectQuery, null);
    if (c.moveToFirst()) {
      do 
      {
        ContentItem item = new ContentItem();
        item.setId(c.getString(c.getColumnIndexOrThrow("unid")));
        item.setName(c.getString(c.getColumnIndexOrThrow("unmee")));
        item.setRating(c.getString(c.getColumnIndexOrThrow("ratun")));
        item.setContent(c.getString(c.getColumnIndexOrThrow("contun")));
        item.setYear(c.getString(c.getColumnIndexOrThrow("yago")));
        item.setThumbnail(c.getString(c.getColumnIndexOrThrow("unthum")));
        item.setDetails(c.getString(c.getColumnIndexOrThrow("detum")));
        item.setDescription(c.getString(c.getColumnIndexOrThrow("descun")));
        item.setResumeWindow(c.getString(c.getColumnIndexOrThrow("reswindow")));
        item.setResumePosition(c.getString(c.getColumnIndexOrThrow("resposition")));
        item.setResumeMaxDuration(c.getString(c.getColumnIndexOrThrow("resmaxduration")));
        item.setSeasonText(c.getString(c.getColumnIndexOrThrow("txtseason")));
        item.setEpisodeText(c.getString(c.getColumnIndexOrThrow("txtepisode")));
        item.setSeasonIndex(c.getString(c.getColumnIndexOrThrow("idxseason")));
        item.setEpisodeIndex(c.getString(c.getColumnIndexOrThrow("idxepisode")));
        item.setEpisodeSid(c.getString(c.getColumnIndexOrThrow("sidepisode")));
        item.setSeasonSid(c.getString(c.getColumnIndexOrThrow("sidseason")));
        item.setSeriesStatus(c.getString(c.getColumnIndexOrThrow("statusseries")));
        item.setClipType(c.getString(c.getColumnIndexOrThrow("typeclips")));
        itemList.add(item);
      } 
      while (c.moveToNext());
    }
    c.close();
    db.close();
    return itemList;
  }
    
    public boolean isWatched(String id) {
      SQLiteDatabase db = getWritableDatabase();
      String selectQuery = "SELECT unid FROM watchedzz "
      + "WHERE unid = :unid ";
      Cursor c = db.rawQuery(selectQuery, new String[]{id});
      Boolean match = c.moveToFirst();     
      c.close();
      db.close();
      return match;

  } 
  /**
   * Checks watchedzzep, the table getEpisodeResume reads, not watchedzz.
   */
  public boolean isWatchedEpisode(String id) {
      SQLiteDatabase db = getWritableDatabase();
      String selectQuery = "SELECT unid FROM watchedzzep "
      + "WHERE unid = :unid ";
      Cursor c = db.rawQuery(selectQuery, new String[]{id});
      Boolean match = c.moveToFirst();     
      c.close();
      db.close();
      return match;

  } 
     public boolean hasWatchedItems() {
    SQLiteDatabase db = getWritableDatabase();
    String selectQuery = "SELECT *  FROM watchedzz";
    Cursor c = db.rawQuery(selectQuery, null);
    // Gives the same answer as !getWatchedItems().isEmpty() without building any ContentItem.
    boolean hasItems = c.getCount() > 0;
    c.close();
    db.close();
    return hasItems;
  }
    @Override
    public void onCreate(SQLiteDatabase db) {
         // watchedzz carries resume and series columns that watchedzzep and crankzr lack; a
         // ContentValues key that is not in a table's column list here makes the insert into that
         // table fail.
         db.execSQL("CREATE TABLE watchedzz("
                        + "unid INTEGER PRIMARY KEY NOT NULL,"
                        + "unmee TEXT,ratun TEXT,contun TEXT,"
                        + "yago TEXT,unthum TEXT,detum TEXT,descun TEXT,"
                        + "reswindow TEXT,resposition TEXT,resmaxduration TEXT,"
			+ "statusseries TEXT,txtseason TEXT,txtepisode TEXT,"
			+ "idxseason TEXT,idxepisode TEXT,sidepisode TEXT,sidseason TEXT,typeclips TEXT)");
         db.execSQL("CREATE TABLE watchedzzep("
                        + "unid INTEGER PRIMARY KEY NOT NULL,"
                        + "unmee TEXT,ratun TEXT,contun TEXT,"
                        + "yago TEXT,unthum TEXT,detum TEXT,descun TEXT,"
                        + "reswindow TEXT,resposition TEXT,resmaxduration TEXT)");
         
         db.execSQL("CREATE TABLE crankzr("
                        + "unid INTEGER PRIMARY KEY NOT NULL,"
                        + "unmee TEXT,ratun TEXT,contun TEXT,"
                        + "yago TEXT,unthum TEXT,detum TEXT,descun TEXT,typeclips TEXT)");
                        
    }

    /**
     * Upgrading does nothing here, so tables keep the layout from when onCreate first ran; a
     * column added to onCreate only exists on a newly created database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    

    }

    /**
     * Because unid is the primary key, the list holds zero or one item, and only the three resume
     * fields are set on it; an id not in the table gives an empty list.
     */
    public ArrayList<ContentItem> getMovieResume(String id){
      
    ArrayList<ContentItem> itemList = new ArrayList<>();
    String selectQuery = "SELECT *  FROM watchedzz " + "WHERE unid = ?";
    SQLiteDatabase db = getWritableDatabase();
    Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
    if (c.moveToFirst()) {
      do
      {
        ContentItem item = new ContentItem();
        item.setResumeWindow(c.getString(c.getColumnIndexOrThrow("reswindow")));
        item.setResumePosition(c.getString(c.getColumnIndexOrThrow("resposition")));
        item.setResumeMaxDuration(c.getString(c.getColumnIndexOrThrow("resmaxduration")));
        itemList.add(item);
      }
      while(c.moveToNext());
    }
    c.close();
    db.close();
    return itemList;
  }
  
/**
 * Same as getMovieResume but reads watchedzzep, the per-episode table.
 */
public ArrayList<ContentItem> getEpisodeResume(String id){
      
    ArrayList<ContentItem> itemList = new ArrayList<>();
    String selectQuery = "SELECT * FROM watchedzzep " + "WHERE unid = ?";
    SQLiteDatabase db = getWritableDatabase();
    Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
    if (c.moveToFirst()) {
      do
      {
        ContentItem item = new ContentItem();
        item.setResumeWindow(c.getString(c.getColumnIndexOrThrow("reswindow")));
        item.setResumePosition(c.getString(c.getColumnIndexOrThrow("resposition")));
        item.setResumeMaxDuration(c.getString(c.getColumnIndexOrThrow("resmaxduration")));
        itemList.add(item);
      }
      while(c.moveToNext());
    }
    c.close();
    db.close();
    return itemList;
  }
  
/**
 * An id with no matching row deletes nothing and raises no error.
 */
public void deleteWatched(String unid){
      
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL("DELETE FROM " + " watchedzz "
               + " WHERE unid" + " = ?", new Object[]{unid});
    db.close();		 		 

  }
  
	/**
	 * Same statement as deleteWatched, run on crankzr: removes a favourite.
	 */
	public void deleteFromCrank(String key){
      
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL("DELETE FROM " + " crankzr "
               + " WHERE unid" + " = ?", new Object[]{key});
    db.close();		 		 

  }
  
    /**
     * Overwrites the selection argument with "unid", so the row is always chosen by unid =
     * whereArgs; for example updateRow("watchedzz", v, "42", x) changes the row with unid 42.
     * Returns the number of rows changed, which is 0 when no row has that id.
     */
    public long updateRow(String TABLE_NAME, ContentValues values, String whereArgs, String selection) {
        SQLiteDatabase db = getWritableDatabase();
        selection = "unid";
        String where = selection + "=?";
        return db.update(TABLE_NAME, values, where, new String[]{String.valueOf(whereArgs)});

    }
    
    
}
