// Stand-in for the app framework's tagged logger (the framework is served by no registry): to android.util.Log.
package m.client.android.library.core.utils;

import android.util.Log;

public class PLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void printTrace(Throwable throwable) {
        Log.e("PLog", Log.getStackTraceString(throwable));
    }
}
