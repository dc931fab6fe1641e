/*
 * Static helpers that read and write int, long and String values, and read booleans, in one
 * private preferences file named by SMART_PREF. Every call goes through the application context,
 * so each call resolves the same file whatever Context is passed.
 */
package com.dorvitix.name.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * All helpers share this file name, so keys must be unique across every use of this class.
     */
    private static final String SMART_PREF = "smart_pref";

    /**
     * Returns defvalue when the key is absent.
     */
    public static int getIntPref(Context context, String key, int defvalue) {
        return context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE).getInt(key, defvalue);
    }

    public static boolean putIntPref(Context context, String key, int value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns whether the write reached storage, which each
        // put method passes back to its caller.
        return editor.commit();
    }

    public static long getLongPref(Context context, String key, long defvalue) {
        return context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE).getLong(key, defvalue);
    }

    public static boolean putLongPref(Context context, String key, long value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defvalue) {
        return context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE).getBoolean(key, defvalue);
    }

    /**
     * Can return null if null is passed as defvalue and the key is missing.
     */
    public static String getStringPref(Context context, String key, String defvalue) {
        return context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE).getString(key, defvalue);
    }

    public static boolean putStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SMART_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
