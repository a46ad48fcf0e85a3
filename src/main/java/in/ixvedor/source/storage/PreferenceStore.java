/*
 * Offers static get and put helpers for strings and longs. Each call opens the named preferences
 * file in private mode, and a missing key gives the caller's default.
 */
package in.ixvedor.source.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a private preferences file.
 */
public class PreferenceStore {
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes asynchronously: the next get sees the new value at once, but a disk write
        // failure is not reported.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defaultValue) {
        return prefs(context, file).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
