// Stand-in for the app framework's logger (the framework is served by no registry): to android.util.Log.
package m.client.android.library.core.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
