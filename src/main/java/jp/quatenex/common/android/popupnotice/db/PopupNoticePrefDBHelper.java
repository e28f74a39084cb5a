/*
 * Keeps one read record per popup notice (its seq, a time stamp and a show interval) in a local
 * SQLite table, so that callers can decide when a notice may be shown again. Each method opens the
 * database, does its work and closes it again. All are synchronized on the helper instance, so
 * calls from several threads run one at a time. insertOrUpdate looks up the seq and then updates
 * or inserts. select and selectAll read rows back, and selectAll also trims the table by one row
 * when it holds more than MAX_ITEM_COUNT rows. A schema version change drops and recreates the
 * table, which discards every record.
 */
package jp.quatenex.common.android.popupnotice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * 레이어 팝업 열람 기록을 남기는 SQLite DB를 관리하는 클래스입니다.
 * 저장된 기록이 일정 개수를 넘으면 자동으로 DB에서 삭제가 진행됩니다.
 *
 */
public final class PopupNoticePrefDBHelper extends SQLiteOpenHelper {
    
    private static final String NOTICE_PREF_DB = "notice_pref.db";
    private static final String NOTICE_PREF_TABLE = "notice_pref";
    
    /**
     * Raising this value makes onUpgrade run on existing installs, which wipes all stored records.
     */
    private static final int NOTICE_PREF_DB_VER = 2;
    /**
     * selectAll removes only one row per call above this limit, so the table can stay over it for
     * several calls; for example, 103 rows need three calls to reach 100.
     */
    private static final int MAX_ITEM_COUNT= 100;
    
    private static final class NoticePrefColumns implements BaseColumns {
        public static final String READ_SEQ = "read_seq";
        public static final String TIME_STAMP = "time_stamp";
        public static final String SHOW_INTERVAL = "show_interval";
 
        /**
         * Holds _ID so that selectAll can delete a row by its id when trimming.
         */
        public static final String[] PROJECTION_ALL = {
            _ID,
            READ_SEQ, 
            TIME_STAMP,
            SHOW_INTERVAL
        };
    }

    /**
     * 레이어 팝업 열람 기록 DB와 매칭되는 객체 클래스입니다.
     */
    public static class NoticePrefData {
        public String seq;
        public long timeStamp;
        /**
         * Stored in a REAL column and read back with getFloat.
         */
        public float interval;
        
        public NoticePrefData() {
            
        }
        
        public NoticePrefData(String seq, long timeStamp, float interval) {
            this.seq = seq;
            this.timeStamp = timeStamp;
            this.interval = interval;
        }
    }
    
    public PopupNoticePrefDBHelper(Context context) {
        super(context, NOTICE_PREF_DB, null, NOTICE_PREF_DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old rows are dropped rather than migrated, whatever the old and new versions are.
        String dropQuery = "DROP TABLE IF EXISTS " + NOTICE_PREF_TABLE;
        db.execSQL(dropQuery);
        createTable(db);
    }
    
    /**
     * 사용자가 설정한 시간만큼 레이어 팝업이 보이지 않도록 읽은 기록을 DB에 저장합니다. 
     * @param readNoticeSeq 레이어 팝업 고유번호
     * @param timeStamp 현재 시간
     * @param showInterval 레이어 팝업이 다시 나오기까지 필요한 텀
     */
    public synchronized void insertOrUpdate(String readNoticeSeq, long timeStamp, float showInterval) {
        Cursor c = null;
        SQLiteDatabase db = null;
        // sqlEscapeString quotes the seq and escapes it for the WHERE clause. String.valueOf turns
        // a null seq into the text "null" here, while the insert below stores an SQL NULL.
        String where = String.format("%s=%s",
                NoticePrefColumns.READ_SEQ, DatabaseUtils.sqlEscapeString(String.valueOf(readNoticeSeq)));
        try {
            db = getWritableDatabase();
            // This query only checks whether a row exists. If opening or querying fails, c stays
            // null and the insert branch is taken.
            c = db.query(NOTICE_PREF_TABLE, new String[]{NoticePrefColumns.READ_SEQ}, where, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        ContentValues values = new ContentValues();
        values.put(NoticePrefColumns.READ_SEQ, readNoticeSeq);
        values.put(NoticePrefColumns.TIME_STAMP, timeStamp);
        values.put(NoticePrefColumns.SHOW_INTERVAL, showInterval);
        // An existing seq updates every row that matches it; otherwise a new row is inserted, so
        // each seq normally has one row.
        if (c != null && c.getCount() > 0) {
            db.update(NOTICE_PREF_TABLE, values, where, null);
        } else {
            try {
                db.insertOrThrow(NOTICE_PREF_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }
    }
    
    /**
     * 레이어 팝업 열람 기록을 DB에서 삭제합니다.
     * @param readNoticeSeq 레이어 팝업 고유번호
     */
    protected synchronized void delete(String readNoticeSeq) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            
            String where = String.format("%s=%s",
                    NoticePrefColumns.READ_SEQ, DatabaseUtils.sqlEscapeString(String.valueOf(readNoticeSeq)));
            // Removes every row with this seq; nothing happens if none match.
            db.delete(NOTICE_PREF_TABLE, where, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    
    
    /**
     * 레이어 팝업 열람 기록을 DB에서 읽어옵니다.
     * @param seq 레이어 팝업 고유번호
     */
    public synchronized NoticePrefData select(String seq) {
        SQLiteDatabase db = null;
        try {
            // Opens the writable database even though this method only reads. If opening fails,
            // null is returned, the same result as when no record exists.
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        NoticePrefData data = null;
        String where = String.format("%s=%s",
                NoticePrefColumns.READ_SEQ, DatabaseUtils.sqlEscapeString(String.valueOf(seq)));
        
        Cursor c = db.query(NOTICE_PREF_TABLE, NoticePrefColumns.PROJECTION_ALL, where, null, null, null, null);
        // Only the first matching row is read. data stays null when no row matches or a column is
        // missing.
        if (c.moveToFirst()) {
            int seqIndex = -1;
            int timeStampIndex = -1;
            int intervalIndex = -1;
            try {
                seqIndex = c.getColumnIndexOrThrow(NoticePrefColumns.READ_SEQ);
                timeStampIndex = c.getColumnIndexOrThrow(NoticePrefColumns.TIME_STAMP);
                intervalIndex = c.getColumnIndexOrThrow(NoticePrefColumns.SHOW_INTERVAL);
                
                data = new NoticePrefData();
                data.seq = c.getString(seqIndex);
                data.timeStamp = c.getLong(timeStampIndex);
                data.interval = c.getFloat(intervalIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        db.close();
        return data;
    }
    
    /**
     * 레이어 팝업 열람 기록 전체를 DB에서 읽어옵니다.
     */
    protected synchronized ArrayList<NoticePrefData> selectAll() {
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // There is no ORDER BY, so "first" in the trimming below means the first row of this
            // cursor as SQLite returns it.
            c = db.query(NOTICE_PREF_TABLE, NoticePrefColumns.PROJECTION_ALL, null, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        
        ArrayList<NoticePrefData> readSeqList = new ArrayList<NoticePrefData>();

        if (c != null) {
            int seqIndex = c.getColumnIndex(NoticePrefColumns.READ_SEQ);
            int timeStampIndex = c.getColumnIndex(NoticePrefColumns.TIME_STAMP);
            int intervalIndex = c.getColumnIndex(NoticePrefColumns.SHOW_INTERVAL);
            
            while (c.moveToNext()) {
                NoticePrefData data = new NoticePrefData();
                data.seq = c.getString(seqIndex);
                data.timeStamp = c.getLong(timeStampIndex);
                data.interval = c.getFloat(intervalIndex);

                readSeqList.add(data);
            }
            
            // 기록이 최대 개수를 넘으면 첫 번째 기록 하나를 삭제
            if (c.getCount() > MAX_ITEM_COUNT) {
                if (c.moveToFirst()) {
                    int idIndex = c.getColumnIndex(NoticePrefColumns._ID);
                    long rowID = c.getLong(idIndex);
                    // rowID is a long, so it goes into the WHERE clause without quoting.
                    String where = String.format("%s=%s",
                            NoticePrefColumns._ID, rowID);
                    db.delete(NOTICE_PREF_TABLE, where, null);
                }
            }
            
            c.close();
            db.close();
        } else {
            if (db != null) {
                db.close();
            }
        }

        return readSeqList;
    }
    
    
    private void createTable(SQLiteDatabase db) {
        // _ID is INTEGER PRIMARY KEY, which SQLite fills in itself as the row id. Under SQLite's
        // type-affinity rules the declared type STRING gives read_seq numeric affinity, so a seq
        // that looks like a number is stored as a number.
        String createQuery = "CREATE TABLE " + NOTICE_PREF_TABLE + " ("
        + NoticePrefColumns._ID + " INTEGER PRIMARY KEY,"
        + NoticePrefColumns.READ_SEQ + " STRING,"
        + NoticePrefColumns.TIME_STAMP + " INTEGER,"
        + NoticePrefColumns.SHOW_INTERVAL + " REAL"
        + ");";
        db.execSQL(createQuery);
    }
}
