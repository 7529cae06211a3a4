/*
 * Stores assets keyed by slug in one SQLite table, writing them from SingleAssetKeep objects. It
 * reads them back either as full SingleAssetKeep records or as lighter SingleAssetShow records
 * without the JSON payload and flags. Dates pass through DateUtils.convertDate on write and
 * DateUtils.getDate on read, and both flags are kept as the text "true" or "false". Every public
 * method opens its own database handle and closes it before returning, so calls need no order
 * beyond construction. Bookmarked rows survive removeExpiredAsset, which prunes other rows older
 * than a week by creation time.
 */
package com.obrirel.apps.caldelin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.models.SingleAssetShow;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaldeLinDBHandler extends SQLiteOpenHelper {
    private static final String TAG = CaldeLinDBHandler.class.getSimpleName();
    /**
     * Raising this runs onUpgrade on existing installs, and only the step from 1 to 2 keeps the
     * stored rows.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "CaldeLinDB.db";
    private static final String TABLE_SINGLE_ASSETS = "SingleAssets";
    private static final String COL_ID = "id";
    private static final String COL_SLUG = "slug";
    private static final String COL_TITLE = "title";
    private static final String COL_PUBLISH_DATE = "publishDate";
    private static final String COL_UPDATED_DATE = "updatedDate";
    private static final String COL_TOPIC = "topic";
    private static final String COL_CONTENT_TYPE = "contentType";
    private static final String COL_DESC = "desc";
    private static final String COL_IMAGE_URL = "imageUrl";
    private static final String COL_JSON_DATA = "jsonData";
    /**
     * Kept as text, and the bookmark queries and removeExpiredAsset match the exact literal
     * 'true', so any other value counts as not bookmarked there.
     */
    private static final String COL_BOOKMARK = "isBookmark";   // "true", "false"
    private static final String COL_SAVE_OK = "isSaveOK";      // "true", "false"
    /**
     * Filled by SQLite on insert because addAsset never sets it; removeExpiredAsset ages rows by
     * this value.
     */
    private static final String COL_CREATED_TIME = "createdAt";


    public CaldeLinDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The slug is the primary key, so each slug has at most one row and a second insert with
        // the same slug fails; createdAt has no declared type and keeps SQLite's timestamp text as
        // written.
        String CREATE_ASSETS_TABLE = "CREATE TABLE " + TABLE_SINGLE_ASSETS + "("
                + COL_ID + " TEXT,"
                + COL_SLUG + " TEXT PRIMARY KEY,"
                + COL_TITLE + " TEXT,"
                + COL_PUBLISH_DATE + " TEXT,"
                + COL_UPDATED_DATE + " TEXT,"
                + COL_TOPIC + " TEXT,"
                + COL_CONTENT_TYPE + " TEXT,"
                + COL_DESC + " TEXT,"
                + COL_IMAGE_URL + " TEXT,"
                + COL_JSON_DATA + " TEXT,"
                + COL_BOOKMARK + " TEXT,"
                + COL_SAVE_OK + " TEXT,"
                + COL_CREATED_TIME + " DEFAULT CURRENT_TIMESTAMP)";

        db.execSQL(CREATE_ASSETS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 lacked updatedDate, so only that column is added and existing rows hold NULL
        // there, which readers turn into a null Date; any other version pair drops and rebuilds
        // the table, discarding every stored asset and bookmark.
        if (oldVersion == 1 && newVersion == 2) {
            String sql = "ALTER TABLE " + TABLE_SINGLE_ASSETS + " ADD COLUMN " + COL_UPDATED_DATE + " TEXT";
            db.execSQL(sql);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SINGLE_ASSETS);
            onCreate(db);
        }
    }


    // Adding new asset
    public void addAsset(SingleAssetKeep asset) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL_ID, asset.getId());
        values.put(COL_SLUG, asset.getSlug());
        values.put(COL_TITLE, asset.getTitle());
        values.put(COL_PUBLISH_DATE, DateUtils.convertDate(asset.getPublishDate()));
        values.put(COL_UPDATED_DATE, DateUtils.convertDate(asset.getUpdatedDate()));
        values.put(COL_TOPIC, asset.getTopic());
        values.put(COL_CONTENT_TYPE, asset.getContentType());
        values.put(COL_DESC, asset.getDesc());
        values.put(COL_IMAGE_URL, asset.getImageUrl());
        values.put(COL_JSON_DATA, asset.getJsonData());
        values.put(COL_BOOKMARK, Boolean.toString(asset.isBookmark()));
        values.put(COL_SAVE_OK, Boolean.toString(asset.isSaveOK()));

        // insert returns the new row id, or -1 when it fails, for example when this slug already
        // has a row; the failure is only logged, so replacing an asset needs updateAsset or a
        // delete first.
        long ret = db.insert(TABLE_SINGLE_ASSETS, null, values);
        CaldeLinLogs.d(TAG, "CaldeLinDBHandler addAsset: asset slug=" + asset.getSlug()
                + ", type=" + asset.getContentType() + ", insert result=" + ret);
        db.close(); // Closing database connection
    }

    // Getting single asset by slug (=ID)
    public SingleAssetKeep getAsset(String slug) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Because slug is the primary key the query yields zero or one row, and the indices read
        // below follow this projection order rather than the table's column order.
        Cursor cursor = db.query(TABLE_SINGLE_ASSETS, new String[]{
                COL_ID, COL_SLUG, COL_TITLE, COL_PUBLISH_DATE, COL_UPDATED_DATE, COL_TOPIC, COL_CONTENT_TYPE,
                COL_DESC, COL_IMAGE_URL, COL_JSON_DATA, COL_BOOKMARK, COL_SAVE_OK}, COL_SLUG + "=?", new String[]{slug}, null, null, null, null);

        if (cursor == null) {
            db.close();
            return null;
        }
        // An unknown slug returns null after releasing both the cursor and the connection.
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();
            return null;
        }
        cursor.moveToFirst();

        Date publishDate = null;
        // Null or empty date text stays a null Date instead of being parsed.
        if (cursor.getString(3) != null && !cursor.getString(3).isEmpty()) {
            publishDate = DateUtils.getDate(cursor.getString(3));
        }
        Date updatedDate = null;
        if (cursor.getString(4) != null && !cursor.getString(4).isEmpty()) {
            updatedDate = DateUtils.getDate(cursor.getString(4));
        }
        // Boolean.parseBoolean gives true only for 'true' ignoring case, so a NULL or any other
        // stored flag reads back as false.
        SingleAssetKeep asset = new SingleAssetKeep(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                publishDate, updatedDate, cursor.getString(5), cursor.getString(6), cursor.getString(7),
                cursor.getString(8), cursor.getString(9), Boolean.parseBoolean(cursor.getString(10)), Boolean.parseBoolean(cursor.getString(11)));

        cursor.close();
        db.close();
        return asset;
    }

    // Get asset JSON Data by slug (=ID)
    public JSONObject getAssetData(String slug) {
        // Null comes back for an unknown slug, a null or empty payload, or text that is not a JSON
        // object, so callers cannot tell these cases apart.
        SingleAssetKeep asset = getAsset(slug);
        if (asset == null) return null;

        String jsonSting = asset.getJsonData();
        if (jsonSting == null || jsonSting.isEmpty()) return null;
        try {
            return new JSONObject(jsonSting);
        } catch (JSONException e) {
            return null;
        }
    }
    
    // Getting All assets that are tagged "isBookmark"
    public List<SingleAssetKeep> getAllBookmarkAssets() {
        List<SingleAssetKeep> assetList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The explicit column list fixes indices 0 to 11 whatever the table's column order.
        // createdAt is not read.
        String selectQuery = "SELECT " + COL_ID + "," + COL_SLUG + "," + COL_TITLE + "," +
                COL_PUBLISH_DATE + "," + COL_UPDATED_DATE + "," + COL_TOPIC + "," + COL_CONTENT_TYPE + "," +
                COL_DESC + "," + COL_IMAGE_URL + "," + COL_JSON_DATA + "," + COL_BOOKMARK + "," + COL_SAVE_OK +
                " FROM " + TABLE_SINGLE_ASSETS + " WHERE " + COL_BOOKMARK + "='true'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor == null) {
            db.close();
            return assetList;
        }
        // moveToFirst is false on an empty result, which leaves the list empty rather than null.
        if (cursor.moveToFirst()) {
            do {
                Date publishDate = null;
                if (cursor.getString(3) != null && !cursor.getString(3).isEmpty()) {
                    publishDate = DateUtils.getDate(cursor.getString(3));
                }
                Date updatedDate = null;
                if (cursor.getString(4) != null && !cursor.getString(4).isEmpty()) {
                    updatedDate = DateUtils.getDate(cursor.getString(4));
                }
                SingleAssetKeep asset = new SingleAssetKeep(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), publishDate, updatedDate, cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9),
                        Boolean.parseBoolean(cursor.getString(10)), Boolean.parseBoolean(cursor.getString(11)));
                assetList.add(asset);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return assetList;
    }

    // Getting All assets that are tagged "isBookmark"
    public ArrayList<SingleAssetShow> getAllBookmarkAssetsShow() {
        ArrayList<SingleAssetShow> assetShowList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Same filter as getAllBookmarkAssets, but only the first nine columns are projected,
        // skipping the JSON payload and both flags, so indices 0 to 8 line up with the
        // SingleAssetShow constructor.
        String selectQuery = "SELECT " + COL_ID + "," + COL_SLUG + "," + COL_TITLE + "," +
                COL_PUBLISH_DATE + "," + COL_UPDATED_DATE + "," + COL_TOPIC + "," + COL_CONTENT_TYPE + "," +
                COL_DESC + "," + COL_IMAGE_URL +
                " FROM " + TABLE_SINGLE_ASSETS + " WHERE " + COL_BOOKMARK + "='true'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor == null) {
            db.close();
            return assetShowList;
        }
        if (cursor.moveToFirst()) {
            do {
                Date publishDate = null;
                if (cursor.getString(3) != null && !cursor.getString(3).isEmpty()) {
                    publishDate = DateUtils.getDate(cursor.getString(3));
                }
                Date updatedDate = null;
                if (cursor.getString(4) != null && !cursor.getString(4).isEmpty()) {
                    updatedDate = DateUtils.getDate(cursor.getString(4));
                }
                SingleAssetShow asset = new SingleAssetShow(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), publishDate, updatedDate, cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                assetShowList.add(asset);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return assetShowList;
    }

    // Updating a single asset by slug; the image URL is left unchanged
    public int updateAsset(SingleAssetKeep asset) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_ID, asset.getId());
        values.put(COL_TITLE, asset.getTitle());
        values.put(COL_PUBLISH_DATE, DateUtils.convertDate(asset.getPublishDate()));
        values.put(COL_UPDATED_DATE, DateUtils.convertDate(asset.getUpdatedDate()));
        values.put(COL_TOPIC, asset.getTopic());
        values.put(COL_CONTENT_TYPE, asset.getContentType());
        values.put(COL_DESC, asset.getDesc());
        values.put(COL_JSON_DATA, asset.getJsonData());
        values.put(COL_BOOKMARK, Boolean.toString(asset.isBookmark()));
        values.put(COL_SAVE_OK, Boolean.toString(asset.isSaveOK()));

        // updating row
        int rowsUpdated = db.update(TABLE_SINGLE_ASSETS, values, COL_SLUG + " = ?",
                new String[]{asset.getSlug()});
        db.close();
        return rowsUpdated;
    }

    /**
     * Updating (replacing) the JSON Object Data of an asset
     *
     * @param slug         asset slug = id (primary key)
     * @param jsonAsset JSONObject
     * @return number of rows updated
     */
    public int updateAssetData(String slug, JSONObject jsonAsset) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the payload column is replaced while title, dates and flags stay as they were; a
        // null jsonAsset throws here, and an unknown slug returns 0 without storing anything.
        values.put(COL_JSON_DATA, jsonAsset.toString());

        // updating row
        int rowsUpdated = db.update(TABLE_SINGLE_ASSETS, values, COL_SLUG + " = ?", new String[]{slug});
        db.close();
        return rowsUpdated;
    }

    // Deleting single asset
    public void removeSingleAsset(String slug) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting a slug that has no row is not an error, and the method reports nothing either
        // way.
        db.delete(TABLE_SINGLE_ASSETS, COL_SLUG + " = ?", new String[]{slug});
        db.close();
    }

    // Delete Expired assets
    public void removeExpiredAsset() {
        SQLiteDatabase db = this.getWritableDatabase();
        // createdAt holds 'YYYY-MM-DD HH:MM:SS' text while date('now','-7 day') gives only
        // 'YYYY-MM-DD', so the two compare as text: a row created seven days back at 09:00 sorts
        // after that day's bare date and is kept, and only rows from earlier days are removed.
        // Bookmarked rows are spared, and so are rows whose flag is NULL, since NULL <> 'true' is
        // not true.
        String deleteQuery = "DELETE"
                + " FROM " + TABLE_SINGLE_ASSETS
                + " WHERE " + COL_CREATED_TIME + "<= date ('now', '-7 day')"
                + " AND " + COL_BOOKMARK + "<>'true'";
        db.execSQL(deleteQuery);
        db.close();
    }

    // Removing Bookmark single asset
    public int removeBookmark(String slug) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The flag is set to 'false' rather than deleting the row, so the asset stays cached until
        // removeExpiredAsset prunes it.
        cv.put(COL_BOOKMARK, "false");
        int rowsUpdated = db.update(TABLE_SINGLE_ASSETS, cv, COL_SLUG + " = ?", new String[]{slug});
        db.close();
        return rowsUpdated;
    }

    // Setting Bookmark single asset (this slug only)
    public int setBookmark(String slug) {
        CaldeLinLogs.d(TAG, "CaldeLinDBHandler setBookmark slug=" + slug);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_BOOKMARK, "true");
        // Returns 0 when the slug has no row, so an asset must be stored with addAsset before it
        // can be bookmarked.
        int rowsUpdated = db.update(TABLE_SINGLE_ASSETS, values, COL_SLUG + " = ?", new String[]{slug});
        db.close();
        return rowsUpdated;
    }

    // Deleting single asset
    public void deleteSingleAssetKeep(SingleAssetKeep asset) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SINGLE_ASSETS, COL_SLUG + " = ?", new String[]{asset.getSlug()});
        db.close();
    }

    // Get asset count
    public int getSingleAssetKeepsCount() {
        // Counts every row, saved and bookmarked alike, by loading the full result set and taking
        // its size.
        String countQuery = "SELECT  * FROM " + TABLE_SINGLE_ASSETS;
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    // rule: isBookmark=="false" returns DB_SAVED, any other stored value DB_BOOKMARKED, no row DB_NOT_EXIST
    public int isAssetBookmarked(String slug) {
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null slug into the text 'null', so the lookup still runs and
        // normally finds no row.
        Cursor c = db.rawQuery("Select " + COL_BOOKMARK + " from " + TABLE_SINGLE_ASSETS + " where " + COL_SLUG + "=?",
                new String[]{String.valueOf(slug)});
        if (c != null && c.getCount() > 0) {
            String s;
            c.moveToFirst();
            s = c.getString(0);
            c.close();
            db.close();
            return  s.equals("false") ? Constants.DB_SAVED : Constants.DB_BOOKMARKED;
        }
        if (c != null) c.close();
        db.close();
        return Constants.DB_NOT_EXIST;
    }
}
