// Stand-in for the app framework's plug-in base class (the framework is served by no registry):
// called members only, doing the real work on the host's activity and WebView.
package m.client.android.library.core.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;

import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PluginInterface {
    public AbstractActivity callerObject;
    public WebView webView;
    public HashMap<String, Object> mCallBackHashMap = new HashMap<>();
    public ProgressDialog progressDialog;

    public PluginInterface(AbstractActivity callerObject, WebView webView) {
        this.callerObject = callerObject;
        this.webView = webView;
    }

    public abstract void onPluginCreate(Activity activity);

    public abstract void onPluginActivityResult(int requestCode, int resultCode, String intentJsonString);

    public abstract void onPluginActivityResult(int requestCode, int resultCode, Intent data);

    public void showProgressDialog(final String title, final String message, final boolean indeterminate, final boolean cancelable) {
        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = ProgressDialog.show(Utils.getTheme(callerObject), title, message, indeterminate, cancelable);
            }
        });
    }

    public void progressClear() {
        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    public String setResultString(String result) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void onResultToWeb(final String callback, final String json) {
        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(json) + ");");
            }
        });
    }
}
