/*
 * A SQLiteOpenHelper for one "license" table that maps a stream url, the primary key, to a key set
 * id, an offline file path and an activation time. insertLicense writes a row with activation time
 * -1 and an empty path, replacing any row for the same url. getKeySetId looks rows up by offline
 * path, and updateActivationTime stamps the time once, only on rows still at -1.
 */
package com.garlavo.media.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.TimeZone;

class DRMLicenseDBHelper extends SQLiteOpenHelper {

    private static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
    private static final String[] columns = new String[]{
            LicenseTable.PK_STREAM_URL,
            LicenseTable.PK_ACTIVATION_TIME,
            LicenseTable.FK_OFFLINE_PATH,
            LicenseTable.PK_KEYSET_ID
    };

    protected DRMLicenseDBHelper() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Only the url column carries the PRIMARY KEY constraint; the other PK_ and FK_ names add
        // no constraint.
        sb.append("CREATE TABLE ")
                .append(LicenseTable.TABLE_LICENSE)
                .append(" (")
                .append(LicenseTable.PK_STREAM_URL)
                .append(" TEXT PRIMARY KEY NOT NULL,")
                .append(LicenseTable.PK_ACTIVATION_TIME)
                .append(" INTEGER,")
                .append(LicenseTable.FK_OFFLINE_PATH)
                .append(" TEXT,")
                .append(LicenseTable.PK_KEYSET_ID)
                .append(" TEXT )");
        String sql = sb.toString();
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it, discarding all stored licenses.
        db.execSQL("DROP TABLE IF EXISTS " + LicenseTable.TABLE_LICENSE);
        onCreate(db);
    }

    public long insertLicense(String streamUrl, String licenseId) {
        // Returns -1 without opening the database when either argument is empty.
        if (TextUtils.isEmpty(streamUrl) || TextUtils.isEmpty(licenseId)) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LicenseTable.PK_STREAM_URL, streamUrl);
        // -1 marks a license that has not been activated; updateActivationTime only changes rows
        // still holding it.
        values.put(LicenseTable.PK_ACTIVATION_TIME, -1);
        // New rows get an empty path, so getKeySetId finds them only when asked for an empty path.
        values.put(LicenseTable.FK_OFFLINE_PATH, "");
        values.put(LicenseTable.PK_KEYSET_ID, licenseId);

        // With CONFLICT_REPLACE, inserting an existing url replaces the old row, which resets its
        // activation time to -1.
        long result = db.insertWithOnConflict(LicenseTable.TABLE_LICENSE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        return result;
    }

    public String getKeySetId(String offlinePath) {
        String result = null;

        SQLiteDatabase db = getWritableDatabase();

        Cursor c =
                db.query(LicenseTable.TABLE_LICENSE, new String[]{LicenseTable.PK_KEYSET_ID},
                        LicenseTable.FK_OFFLINE_PATH + "=?", new String[]{offlinePath}, null, null, null);
        // The path is not unique, so several rows can match; with no ORDER BY, which one comes
        // last is not defined by SQL. The cursor is closed on both branches.
        if (c != null && c.getCount() > 0) {
            c.moveToLast();
            result = c.getString(c.getColumnIndex(LicenseTable.PK_KEYSET_ID));
            c.close();
        } else if (c != null) {
            c.close();
        }
        return result;
    }

    public void updateActivationTime(String offlinePath, long activationTime) {
        // An empty path or a negative time leaves the table unchanged.
        if (TextUtils.isEmpty(offlinePath) || activationTime < 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(LicenseTable.PK_ACTIVATION_TIME, activationTime);
        // The "=-1" clause makes activation stick to the first call: stamping 1000 sets the row,
        // and a later 2000 matches no rows.
        String sql =
                LicenseTable.FK_OFFLINE_PATH + "=? AND " + LicenseTable.PK_ACTIVATION_TIME + "=-1";
        db.updateWithOnConflict(LicenseTable.TABLE_LICENSE, values, sql,
                new String[]{offlinePath}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static class LicenseTable implements BaseColumns {
        /**
         * The stream url associated with this license
         * <P>Type: TEXT</P>
         */
        public static final String PK_STREAM_URL = "url";
        /**
         * time in milliseconds when the license was activated, {@code -1} if not yet
         * <P>Type: INTEGER</P>
         */
        public static final String PK_ACTIVATION_TIME = "activation_time";
        /**
         * The path to the offline file.
         * <P>Type: TEXT</P>
         */
        public static final String FK_OFFLINE_PATH = "offline_path";
        /**
         * The ID of the key set associated with this stream
         * <P>Type: TEXT</P>
         */
        public static final String PK_KEYSET_ID = "keyset_id";
        /**
         * The name of the table that stores license data.
         */
        static final String TABLE_LICENSE = "license";
    }
}
