/*
 * Builds a resumed activity, a WebView that records page scripts instead of running them, and the
 * plug-in bound to both, then drives it as the framework and the system would. call invokes a
 * plug-in method reflectively and pick answers a pending file-picker request. Both end with
 * settle, so the callbacks the plug-in posts have reached page before the caller looks.
 */
package m.client.library.addon.file;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m.client.android.library.core.view.AbstractActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part, as the app framework plays it, under Robolectric: the stand-in activity, a WebView
 * that keeps every javascript: it is given (the page's view), and the plug-in created on them.
 */
public class PluginHost {
    public final AbstractActivity activity = Robolectric.buildActivity(AbstractActivity.class).setup().get();
    public final List<String> page = Collections.synchronizedList(new ArrayList<>());
    public final WebView webView = new WebView(activity) {
        @Override
        public void loadUrl(String url) {
            page.add(url);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            page.add(script);
            // No page runs the script, so any result callback is answered with null at once.
            if (resultCallback != null) {
                resultCallback.onReceiveValue(null);
            }
        }
    };
    /**
     * Field initializers run in order, so activity and webView already exist here, and the
     * constructor body then calls onPluginCreate on the finished plug-in.
     */
    public final WNInterfaceFile plugin = new WNInterfaceFile(activity, webView);

    public PluginHost() {
        plugin.onPluginCreate(activity);
    }

    /** Calls a public method by name with the page's argument, as the page's bridge does, then settles. */
    public Object call(String method, String argument) throws Exception {
        // Only public methods taking one String are found; anything else throws
        // NoSuchMethodException. An exception inside the plug-in arrives wrapped in
        // InvocationTargetException.
        Object result = WNInterfaceFile.class.getMethod(method, String.class).invoke(plugin, argument);
        settle();
        return result;
    }

    /** Lets every running copy or move, then the UI thread, run to their end. */
    public void settle() throws InterruptedException {
        // getAllStackTraces lists only live threads, so copies that have already finished are
        // skipped. Copies are joined before idling because their callbacks post to the main looper
        // and would otherwise be left queued.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AsyncCopyManager) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the open file picker as the system picker would: the picked items (one as the data,
     * several as clip data), or a cancel when there are none. A file: Uri is handed on as it is; a plain
     * path is handed on as a content: Uri whose content is served from that file.
     */
    public void pick(String... items) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the pending request the plug-in started for a result, which the picker must be.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        if (items.length == 0) {
            shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        } else {
            ClipData clip = null;
            for (String item : items) {
                Uri uri = item.startsWith("file:") ? Uri.parse(item) : serve(item);
                if (clip == null) {
                    clip = ClipData.newRawUri(null, uri);
                } else {
                    clip.addItem(new ClipData.Item(uri));
                }
            }
            Intent data = new Intent();
            if (items.length == 1) {
                data.setData(clip.getItemAt(0).getUri());
            } else {
                data.setClipData(clip);
            }
            shadow.receiveResult(request, Activity.RESULT_OK, data);
        }
        settle();
    }

    private Uri serve(final String path) {
        Uri uri = new Uri.Builder().scheme("content").authority("example.documents").path(path).build();
        // The supplier opens the file afresh on each openInputStream; its checked exception is
        // wrapped because the supplier can't throw one.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(new File(path));
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }
}
