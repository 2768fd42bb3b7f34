// Stand-in for the app framework's utilities (the framework is served by no registry).
package m.client.android.library.core.utils;

import android.content.Context;

public class Utils {
    /** The context that dialogs are built on. */
    public static Context getTheme(Context context) {
        return context;
    }
}
