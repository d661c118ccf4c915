/*
 * Reads and writes single values in the app's private preferences file, fetching it from the given
 * context on each call. Writes use apply, which changes the in-memory values at once and saves to
 * disk in the background, so a read right after a put already sees the new value.
 */
package com.belnovo.bjdnmba.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one preferences file: the login flag is_login, the token bjhdn_mba_token
 * and the first-start flag.
 */
public class SharedPrefUtil {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
