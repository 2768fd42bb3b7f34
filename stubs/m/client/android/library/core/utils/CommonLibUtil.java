// Stand-in for the app framework's resource helper (the framework is served by no registry).
package m.client.android.library.core.utils;

import android.content.Context;

public class CommonLibUtil {
    public static String getResourceString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
