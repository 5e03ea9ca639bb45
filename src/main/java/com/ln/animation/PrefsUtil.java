/*
 * Wraps one private SharedPreferences file that holds only strings. Every call reopens it through
 * store, and getValue and getString are the same lookup.
 */
package com.ln.animation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One string store shared by the settings screen and the lock screen. A key never set reads "0".
 */
public class PrefsUtil {

    private static final String NAME = "prefs_util";

    /**
     * Opens the store, so that its file is read before the first lookup needs it.
     */
    public static void init(Context context) {
        store(context);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getString(Context context, String key) {
        return store(context).getString(key, "0");
    }

    public static void putValue(Context context, String key, String value) {
        // commit writes synchronously, so a caller that finishes right after, as the passcode
        // screen does, leaves the value already saved.
        store(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
