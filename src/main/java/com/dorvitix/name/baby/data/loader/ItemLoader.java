/*
 * Builds its own database helper and owns both it and the cursor, closing them on every path,
 * including the null-cursor one. onStart fires before the query. onLoaded comes only after the
 * cursor and database are closed, and each row becomes a BabyInfo with all five columns copied.
 */
package com.dorvitix.name.baby.data.loader;

import android.content.Context;
import android.database.Cursor;

import com.dorvitix.name.babydb.BabyInfoDatabase;
import com.dorvitix.name.naming.data.bean.BabyInfo;

import java.util.ArrayList;

/**
 * Worker thread that reads every stored baby, newest first, and reports 200 with the list, or 500
 * when the database cannot be read. The callbacks run on this thread.
 */
public class ItemLoader extends Thread {

    public interface ItemLoadCallback {
        void onStart();

        boolean isDeleteMode();

        void onLoaded(int result, ArrayList<BabyInfo> babies);
    }

    private final Context context;
    private final ItemLoadCallback callback;

    public ItemLoader(Context context, ItemLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
        ArrayList<BabyInfo> babies = new ArrayList<>();
        BabyInfoDatabase db = new BabyInfoDatabase(context);
        Cursor cursor = db.queryAll();
        // A null cursor means the query failed: report 500 with the still-empty list.
        if (cursor == null) {
            db.close();
            callback.onLoaded(500, babies);
            return;
        }

        try {
            while (cursor.moveToNext()) {
                BabyInfo baby = new BabyInfo();
                // getColumnIndexOrThrow throws when a column is missing; the finally still closes
                // cursor and db, but the exception leaves run and onLoaded is not called.
                baby.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                baby.lastName = cursor.getString(cursor.getColumnIndexOrThrow("last_name"));
                baby.birthday = cursor.getLong(cursor.getColumnIndexOrThrow("birthday"));
                baby.gender = cursor.getInt(cursor.getColumnIndexOrThrow("gender"));
                baby.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                babies.add(baby);
            }
        } finally {
            cursor.close();
            db.close();
        }
        callback.onLoaded(200, babies);
    }
}
