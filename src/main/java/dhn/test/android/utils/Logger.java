package dhn.test.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * Thin wrapper over android.util.Log with one method per level.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.e("Logger", "exception", e);
    }

    /**
     * Reports an error that the user may notice, with the screen it happened in.
     */
    public static void reportException(Context context, String tag, Throwable e) {
        String where = context == null ? "" : context.getClass().getSimpleName() + "/";
        Log.e(where + tag, "reported exception", e);
    }
}
