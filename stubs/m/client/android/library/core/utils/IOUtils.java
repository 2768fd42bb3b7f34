// Stand-in for the app framework's path and file utilities (the framework is served by no registry).
// "relative:rest" is the app's files folder; "asset:rest" is the resource area, kept here as a folder
// of its own beside it; a plain full path stands for itself, with an empty alias.
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {
    static String filesRoot;
    static String assetRoot;

    public static void setRoots(String files, String asset) {
        filesRoot = files;
        assetRoot = asset;
    }

    public static String getRealPath(Context context, String path) {
        if (path.startsWith("relative:")) {
            return new File(filesRoot, path.substring("relative:".length())).getPath();
        }
        if (path.startsWith("asset:")) {
            return new File(assetRoot, path.substring("asset:".length())).getPath();
        }
        return path;
    }

    private static boolean isUnder(String path, String root) {
        return path != null && (path.equals(root) || path.startsWith(root + File.separator));
    }

    public static boolean isAssetResource(String fullPath) {
        return isUnder(fullPath, assetRoot);
    }

    public static String getSchemeFromFullpath(String fullPath) {
        if (isUnder(fullPath, filesRoot)) {
            return "relative";
        }
        return isAssetResource(fullPath) ? "asset" : "";
    }

    public static String getRelativePathFromFullpath(String fullPath) {
        for (String root : new String[] {filesRoot, assetRoot}) {
            if (isUnder(fullPath, root)) {
                return fullPath.substring(Math.min(fullPath.length(), root.length() + 1));
            }
        }
        return fullPath;
    }

    public static byte[] getBytesFromFile(String fullPath) {
        try {
            return Files.readAllBytes(new File(fullPath).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] getBytesFromAsset(Context context, String fullPath) {
        return getBytesFromFile(fullPath);
    }

    public static File getAssetFile(Context context, String fullPath) {
        return new File(fullPath);
    }

    public static String write2File(String fullPath, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(fullPath)) {
            out.write(data);
            return "OK";
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    private static JSONObject describe(File file) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", file.getName());
        object.put("type", file.isDirectory() ? "DIR" : "FILE");
        object.put("path", getRelativePathFromFullpath(file.getPath()));
        object.put("alias", getSchemeFromFullpath(file.getPath()));
        object.put("source", file.getPath());
        return object;
    }

    public static String getFileInfo(String fullPath) {
        File file = new File(fullPath);
        JSONObject object = new JSONObject();
        try {
            if (!file.exists()) {
                object.put("status", "FAIL");
                object.put("error", "FILE/DIR IS NOT EXIST");
                return object.toString();
            }
            object = describe(file);
            object.put("status", "SUCCESS");
            object.put("size", String.valueOf(file.isDirectory() ? file.list().length : file.length()));
            object.put("modified", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getAssetFileInfo(Context context, String fullPath) {
        return getFileInfo(fullPath);
    }

    public static JSONArray getAssetFileList(Context context, String fullPath) throws JSONException {
        JSONArray list = new JSONArray();
        for (File file : new File(fullPath).listFiles()) {
            list.put(describe(file));
        }
        return list;
    }
}
