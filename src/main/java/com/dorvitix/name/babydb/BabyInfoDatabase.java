/*
 * Stores baby records (last name, birthday, count, gender) in one SQLite table and offers insert,
 * delete, list and "any rows?" calls over it. The readable and writable handles are opened lazily
 * by openReadable and openWritable, kept in fields and reused until close(); each open builds a
 * fresh helper. The static overloads create a short-lived instance, run one operation and close it
 * in a finally block. Errors are caught rather than thrown: insert gives -1, queryAll gives null,
 * hasBabyInfo gives false and delete does nothing.
 */
package com.dorvitix.name.babydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvitix.name.naming.data.bean.BabyInfo;

public class BabyInfoDatabase {
    private static final String TAG = "BabyInfoDatabase";
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;
    private final Context context;

    public BabyInfoDatabase(Context context) {
        this.context = context;
    }

    /**
     * Opens the readable handle on first use and reuses it afterwards; if the helper throws, the
     * field stays null and the query that follows fails inside its own try block, giving null or
     * false.
     */
    private void openReadable() {
        if (readableDb != null) {
            return;
        }

        try {
            BabyInfoDbHelper helper = new BabyInfoDbHelper(context);
            readableDb = helper.getReadableDatabase();
        } catch (Exception e) {
            readableDb = null;
        }
    }

    /**
     * Same lazy pattern for the writable handle; a failed open leaves the field null, so insert
     * returns -1 and delete silently does nothing.
     */
    private void openWritable() {
        if (writableDb != null) {
            return;
        }

        try {
            BabyInfoDbHelper helper = new BabyInfoDbHelper(context);
            writableDb = helper.getWritableDatabase();
        } catch (Exception e) {
            writableDb = null;
        }
    }

    /**
     * Closes whichever handles were opened, ignoring any error from either so the second close
     * still runs.
     */
    public void close() {
        if (readableDb != null) {
            try {
                readableDb.close();
            } catch (Exception e) {
            }
        }

        if (writableDb != null) {
            try {
                writableDb.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps the bean's fields onto the columns created in onCreate and returns the new row id,
     * which is the autoincrement id; -1 comes back when SQLiteDatabase.insert reports failure or
     * anything throws.
     */
    public long insertBabyInfo(BabyInfo baby) {
        openWritable();
        ContentValues value = new ContentValues();
        value.put("birthday", baby.birthday);
        value.put("gender", baby.gender);
        value.put("count", baby.count);
        value.put("last_name", baby.lastName);

        try {
            return writableDb.insert("baby_info_list", null, value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Removes the row whose primary key equals id; a missing id simply deletes nothing.
     */
    public void deleteBabyInfo(long id) {
        openWritable();
        try {
            String where = "id=" + id;
            writableDb.delete("baby_info_list", where, null);
        } catch (Exception e) {
        }
    }

    // Opens a short-lived database, inserts the record and closes it again.
    public static long insertBabyInfo(Context context, BabyInfo baby) {
        BabyInfoDatabase db = new BabyInfoDatabase(context);
        try {
            return db.insertBabyInfo(baby);
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }

        return -1;
    }

    public static void deleteBabyInfo(Context context, long id) {
        BabyInfoDatabase db = new BabyInfoDatabase(context);
        try {
            db.deleteBabyInfo(id);
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns every row, newest first because ids only grow; the caller owns the cursor and must
     * close it, and gets null if the open or query failed.
     */
    public Cursor queryAll() {
        openReadable();
        try {
            return readableDb.query("baby_info_list", null, null, null, null, null, "id DESC");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the full query only to count rows; the inner finally closes the cursor even if getCount
     * throws.
     */
    public boolean hasBabyInfo() {
        openReadable();
        try {
            Cursor cursor = readableDb.query("baby_info_list", null, null, null, null, null, "id DESC");
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasBabyInfo(Context context) {
        BabyInfoDatabase db = new BabyInfoDatabase(context);
        try {
            return db.hasBabyInfo();
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Helper for the database file "name.db" at version 1; onCreate runs only when the file is
     * first created. The empty onDowngrade replaces the default, which throws on a lower version
     * number, and the empty onUpgrade leaves the schema as first created.
     */
    private class BabyInfoDbHelper extends SQLiteOpenHelper {

        protected BabyInfoDbHelper(Context context) {
            super(context, "name.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS baby_info_list (id INTEGER PRIMARY KEY AUTOINCREMENT, last_name TEXT, birthday INTEGER, count INTEGER, gender INTEGER);");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
