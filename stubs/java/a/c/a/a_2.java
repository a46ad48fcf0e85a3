/*
 * Replacement for the outside logging helper that the app calls as a.c.a.a_2 (not served): each
 * level writes to android.util.Log, under the given tag or "InBuzz".
 */
package a.c.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "InBuzz";

    public static void a(String msg) {
        Log.v(TAG, msg);
    }

    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.w(TAG, msg);
    }
}
