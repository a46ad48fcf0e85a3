package common.log.core;

import android.util.Log;

/**
 * App-wide logger over android.util.Log. Until init is called it logs under the tag "Logger";
 * with debug off, verbose and debug lines are dropped.
 */
public class Logger {
    private static String tag = "Logger";
    private static boolean debug = true;

    public static void init(boolean debugEnabled, String logTag) {
        debug = debugEnabled;
        tag = logTag;
    }

    public static void verbose(String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
}
