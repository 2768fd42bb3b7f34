/*
 * Runs the plug-in interactively: a single Robolectric test replays commands from standard input
 * against one PluginHost. After each command it prints the scripts the page received since the
 * previous one. main drives that test through JUnitCore so the exit code says whether it passed.
 */
package m.client.library.addon.file;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: an example host under Robolectric. Creates the plug-in as the framework does, then reads
 * lines "METHOD ARGUMENT" from standard input and calls that public method by name, as the page's bridge
 * does; "picked ITEM..." answers an open file picker ("picked" alone cancels it). Prints each return
 * and every javascript: the WebView is given; Android's log goes to standard error (the plug-in's
 * creation log to standard output too).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Set before the host is built, so log output from creating the plug-in already reaches
        // standard error.
        ShadowLog.stream = System.err;
        PluginHost host = new PluginHost();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            System.out.println("log: " + item.msg);
        }
        System.out.println("files folder (relative:): " + host.activity.getFilesDir());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = 0;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 2 keeps the argument whole, spaces included, so a JSON argument such as
            // {"path": "relative:a"} passes intact.
            String[] words = line.split("\\s+", 2);
            String argument = words.length > 1 ? words[1] : "";
            try {
                if (words[0].equals("picked")) {
                    // Splitting an empty rest would give one empty item rather than none, so it is
                    // mapped to an empty array instead.
                    host.pick(argument.isEmpty() ? new String[0] : argument.split("\\s+"));
                } else {
                    Object returned = host.call(words[0], argument);
                    if (returned != null) {
                        System.out.println("return: " + returned);
                    }
                }
            } catch (NoSuchMethodException e) {
                System.out.println("no such method: " + words[0]);
            } catch (InvocationTargetException e) {
                System.out.println("threw: " + e.getCause());
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            // shown counts the page scripts already printed, so each command prints only those it
            // caused.
            while (shown < host.page.size()) {
                System.out.println("page: " + host.page.get(shown++));
            }
        }
    }
}
