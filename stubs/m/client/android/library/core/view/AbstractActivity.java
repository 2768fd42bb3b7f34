// Stand-in for the app framework's activity (the framework is served by no registry): it sets the
// files and resource-area folders when it is created, and hands an activity result to the plug-in
// that asked for it.
package m.client.android.library.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.IOUtils;

public class AbstractActivity extends Activity {
    private PluginInterface resultPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IOUtils.setRoots(getFilesDir().getAbsolutePath(), getDir("asset", MODE_PRIVATE).getAbsolutePath());
    }

    public void startActivityForResultFromPluginInterface(PluginInterface plugin, Intent intent, int requestCode) {
        resultPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultPlugin != null) {
            resultPlugin.onPluginActivityResult(requestCode, resultCode, data);
        }
    }
}
