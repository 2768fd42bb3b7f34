/*
 * Exposes file operations to JavaScript in a WebView-hosted page and answers in JSON. The wn2
 * methods resolve scheme-prefixed paths through IOUtils.getRealPath, refuse to write into the
 * read-only asset area, and describe each result with path, alias and source. The wnFileIo methods
 * join names onto FileIoUtil.getRootPath, check them with isInsideRoot, and reply with status
 * strings. Reads, writes, copies and moves return a PROCESSING status at once, then call a named
 * page function by loading a javascript: URL on the UI thread. The file picker stores its callback
 * in mCallBackHashMap, opens a chooser, and reports back from onPluginActivityResult.
 */
package m.client.library.addon.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * callerObject, webView, mCallBackHashMap and progressDialog are not declared here, so they come
 * from PluginInterface. Every JavaScript-facing method of this class works against that one
 * activity and WebView.
 */
public class WNInterfaceFile extends PluginInterface {
    /**
     * These labels are only ever written to the log, by the first constructor call in a process.
     */
    String version = "version  \t\t[ 2.1.4.16 ]";
    String date = "release_date \t[ 2024.05.14 ]";
    String name = "name\t\t\t[ addon File ]";

    /**
     * Static, so the labels are logged once per process however many instances are built. It is
     * never reset.
     */
    private static boolean 		isPrintLog 					= false;
    /**
     * Derived from the class hash code, so every instance in a process uses the same value. This
     * lets the picker result handler tell its own results apart from others delivered to the
     * activity.
     */
    final int					REQUEST_CODE_FILE_PICKER	= getClass().hashCode();
    /**
     * Key under which wn2FilePicker saves the page callback name and onPluginActivityResult reads
     * it back. Because there is one key, only the latest picker call's callback is kept.
     */
    final String				COMMAND_PICKER				= "wn2FilePicker";

    public WNInterfaceFile(AbstractActivity callerObject, WebView webView) {
        super(callerObject, webView);

        if(isPrintLog == false) {
            Logger.w(version);
            Logger.w(date);
            Logger.w(name);
            isPrintLog = true;
        }
    }

    /**
     * Nothing is set up when the plugin is created; all work starts from the JavaScript-facing
     * methods.
     */
    @Override
    public void onPluginCreate(Activity activity) {
    }

    /**
     * Left empty; picker results are handled by the Intent overload below.
     */
    @Override
    public void onPluginActivityResult(int requestCode, int resultCode, String intentJsonString) {
    }

    /**
     * Handles only REQUEST_CODE_FILE_PICKER. An OK result with data lists the chosen files.
     * Anything else replies FAIL with error cancel and an empty result array. Other request codes
     * send nothing to the page.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
        // One reply object is filled by whichever branch runs and is sent once.
        JSONObject jsonObject = new JSONObject();
        if(resultCode == Activity.RESULT_OK && data != null) {
            if(requestCode == REQUEST_CODE_FILE_PICKER) {
                // The callback name stays in the map after use, so a later result without a new
                // picker call would reuse it.
                String callback = (String) mCallBackHashMap.get(COMMAND_PICKER);
                JSONArray jsonArray = new JSONArray();
                // Any JSON failure in this block is swallowed by the outer catch, and the callback
                // still receives whatever fields were set before it.
                try {
                    jsonObject.put("status", "SUCCESS");
                    try {
                        // For a multi-select result getClipData() holds every item. For a single
                        // pick it is null, the call throws, and control moves to the fallback. An
                        // exception midway through the loop also lands there: items already added
                        // are kept and data.getData() is appended after them.
                        for(int i = 0; i < data.getClipData().getItemCount(); ++i) {
                            JSONObject item = new JSONObject();
                            Uri uri = data.getClipData().getItemAt(i).getUri();
                            // The path from FileUtil.getPath is stored twice, as source and
                            // fullpath. IOUtils derives the relative path and the scheme alias
                            // from the same string.
                            String path = FileUtil.getPath(callerObject, uri);
                            item.put("path", IOUtils.getRelativePathFromFullpath(path));
                            item.put("alias", IOUtils.getSchemeFromFullpath(path));
                            item.put("source", path);
                            item.put("fullpath", path);
                            jsonArray.put(item);
                        }
                        jsonObject.put("result", jsonArray);
                    } catch (Exception e) {
                        // 단일 선택인 경우 ClipData가 없으므로 getData()로 처리
                        try {
                            JSONObject item = new JSONObject();
                            Uri uri = data.getData();
                            String path = FileUtil.getPath(callerObject, uri);
                            item.put("path", IOUtils.getRelativePathFromFullpath(path));
                            item.put("alias", IOUtils.getSchemeFromFullpath(path));
                            item.put("source", path);
                            item.put("fullpath", path);
                            jsonArray.put(item);
                            jsonObject.put("result", jsonArray);
                        } catch (Exception e1) {
                            // Overwrites the SUCCESS set above. The result key is left out, so the
                            // page sees only status and error.
                            jsonObject.put("status", "FAIL");
                            jsonObject.put("error", "not found");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // toString(2) pretty-prints with a two-space indent for the log only; the page
                    // gets the compact form below.
                    Logger.i(jsonObject.toString(2));
                } catch (JSONException e) {
                }
                // The page function named at picker time receives the JSON text; onResultToWeb is
                // inherited and does the delivery.
                onResultToWeb(callback, jsonObject.toString());
            }
        } else {
            // Reached on cancel, on any non-OK result code, or on OK with null data.
            if(requestCode == REQUEST_CODE_FILE_PICKER) {
                String callback = (String) mCallBackHashMap.get(COMMAND_PICKER);
                try {
                    jsonObject.put("status", "FAIL");
                    jsonObject.put("error", "cancel");
                    jsonObject.put("result", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onResultToWeb(callback, jsonObject.toString());
            }
        }
    }

    /**
     * 파일 생성 <br/>
     * 해당 경로의 파일 및 디렉토리 생성<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 생성<br/>
     * wn2FileCreate({"path":"relative:teacher/","type":"file"});<br/>
     * //디렉토리 생성<br/>
     * wn2FileCreate({"path":"relative:teacher","type":"dir"});<br/>
     *<br/>
     * @param	setting 	{json}	{"path":"문자열","type":"문자열"}
     *
     * @return	{JSON}	리턴	{"status":"SUCCESS/FAIL","path":"문자열","alias":"문자열","source":"문자열","error":"message"}
     */
    public String wn2FileCreate(String setting) {
        // A parse error, a missing key or a failed creation all fall to the catch at the end. That
        // catch reports the single message Folder is not created. whatever the type.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject(setting);
            String path = data.getString("path");
            String type = data.getString("type");
            // Resolves a scheme-prefixed path such as relative:teacher to an absolute location.
            // The asset test and every later file call use this resolved form.
            String fullPath = IOUtils.getRealPath(callerObject, path);

            // Assets are packaged read-only, so creation is refused before the file system is
            // touched.
            if (IOUtils.isAssetResource(fullPath)) {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Can't create file or directory in asset area !!");
                return jsonObject.toString();
            }

            File file = new File(fullPath);
            // An existing entry of either kind blocks creation. Asking for a directory where a
            // file already exists also returns already created.
            if (file.exists()) {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "already created " + path + " " + type);
                return jsonObject.toString();
            } else {

                // Only FILE, in any letter case, creates a file; dir and every other value, typos
                // included, make a directory. createNewFile does not create missing parents and
                // throws into the catch. mkdirs creates the whole chain.
                if (type.equalsIgnoreCase("FILE")) {
                    file.createNewFile();
                } else {
                    file.mkdirs();
                }
                // mkdirs and createNewFile report failure by return value. Existence is therefore
                // checked directly, and a missing entry is turned into an exception for the shared
                // catch.
                if (!file.exists()) {
                    throw new IOException("not created: " + fullPath);
                }

                jsonObject.put("status", "SUCCESS");
                // The same path/alias/source trio as the other wn2 replies, all derived from the
                // resolved fullPath.
                jsonObject.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
                jsonObject.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
                jsonObject.put("source", fullPath);
            }
        } catch (Exception e) {
            try {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Folder is not created.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        }
        return jsonObject.toString();
    }



    /**
     * Names are appended to the root string with no separator added, so they are expected to start
     * with one, as in /deleteDir. mkdir creates only the last level, so a DIR whose parent is
     * missing fails. The status text is passed through setResultString before it is returned.
     */
    public String wnFileIoCreate(String input_data) {
        String result = "FILE/DIR CREATE ERROR";

        try {
            // 입력데이터 파싱
            JSONObject data   = new JSONObject (input_data);
            String name 	  = data.getString ("name");
            String option     = data.getString ("option");

            String root_Path  = FileIoUtil.getRootPath();

            // Rejects names that resolve outside the root, for example through .., before any file
            // is touched. The reply is the generic create error.
            if (!isInsideRoot(root_Path, name)) {
                return setResultString(result);
            }

            // 같은 이름이 존재하는지 체크
            File file = new File(root_Path + name);
            // An entry of the requested kind that is already there gives FILE/DIR ALREADY EXIST.
            // An option other than FILE or DIR gives the create error.
            if(file.exists()) {
                // 같은 이름이 존재하는 경우
                if(option.equals("FILE")) {
                    if(file.isFile() == true) {
                        result = "FILE/DIR ALREADY EXIST";
                    } else {
                        // createNewFile returns false when the path is already taken. So an
                        // existing directory /a with option FILE ends as FILE/DIR CREATE ERROR.
                        result = file.createNewFile() ? "SUCCESS" : result;
                    }
                } else if(option.equals("DIR")) {
                    if(file.isDirectory() == true) {
                        result = "FILE/DIR ALREADY EXIST";
                    } else {
                        result = file.mkdir() ? "SUCCESS" : result;
                    }
                } else {
                    result = "FILE/DIR CREATE ERROR";
                }
            } else {
                // 같은 이름이 존재하지 않는 경우
                if(option.equals("FILE")) {
                    // 파일생성
                    file.createNewFile();
                    result = "SUCCESS";
                } else if(option.equals("DIR")) {
                    // 디렉토리생성
                    result = file.mkdir() ? "SUCCESS" : result;
                }
            }
        } catch(IOException i){
            PLog.printTrace(i);
        } catch(JSONException j){
            PLog.printTrace(j);
        }

        // 리턴 결과값
        return setResultString(result);
    }

    /**
     * 파일 삭제 <br/>
     * 해당 경로의 파일 및 디렉토리 삭제<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 삭제<br/>
     * wn2FileRemove({"path":"relative:teacher/"});<br/>
     *<br/>
     * @param	setting 	{json}	{"path":"문자열"}
     *
     * @return	{JSON}	리턴	{"status":"SUCCESS/FAIL","path":"문자열","alias":"문자열","source":"문자열","error":"message"}
     */
    public String wn2FileRemove(String setting) {
        // Resolution, asset refusal and the reply fields match wn2FileCreate. Any exception,
        // including a malformed setting, is only printed, so the caller can get back an empty {}
        // or a partly filled object.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject(setting);
            String path = data.getString("path");
            String fullPath = IOUtils.getRealPath(callerObject, path);

            if (IOUtils.isAssetResource(fullPath)) {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Can't remove file or directory in asset area!!");
                return jsonObject.toString();
            }

            File file = new File(fullPath);
            // A path that is neither a regular file nor a directory is reported as File not found.
            // This includes a path that does not exist, so the existence check below is never the
            // one that fires for it.
            if (!file.isFile() && !file.isDirectory()) {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "File not found !!");
                return jsonObject.toString();
            }

            // 같은 이름이 존재하는지 체크
            if (!file.exists()) {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", path + " doesn't exist!");
                return jsonObject.toString();
            }
            if (file.isFile()) {
                file.delete();
            } else {
                // Directories go through FileIoUtil.removeDir, because File.delete only removes
                // empty ones.
                FileIoUtil.removeDir(fullPath);
            }
            // Success is judged by checking existence again after the delete, not by the return
            // values of the delete calls.
            if (file.exists()) {
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Can't remove " + path + " !!");
                return jsonObject.toString();
            }
            jsonObject.put("status", "SUCCESS");
            jsonObject.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
            jsonObject.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
            jsonObject.put("source", fullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 파일/디렉토리 삭제 <br/>
     * 파일 또는 디렉토리를 삭제수행</br></br>
     *
     * 사용예제 <br/>
     * wnFileIoDelete({"name":"/deleteDir","option":"DIR/FILE"});<br/>
     *<br/>
     * @param	{string}	input_data 	{"name":"문자열","option":"FILE/DIR"}
     *
     * @return	{json}	처리 결과
     */
     public String wnFileIoDelete(String input_data) {
        // Removal is judged by whether the file still exists afterwards. If option disagrees with
        // what is on disk, for example FILE for a directory, nothing is removed and the delete
        // error is returned. The same happens for an option other than FILE or DIR.
        String result = "FILE/DIR DELETE ERROR";
        String root_Path = FileIoUtil.getRootPath();

        try {
            JSONObject data   = new JSONObject 	(input_data);
            String name     = data.getString    ("name");
            String option   = data.getString    ("option");

            // The File is built before the root check but is not used until that check passes. A
            // name escaping the root returns the delete error without touching the disk.
            File file = new File(root_Path + name);
            if(!isInsideRoot(root_Path, name)) {
                return setResultString(result);
            }
            if(file.exists()) {
                if(option.equals("FILE")) {
                    if(file.isFile() == true) {
                        FileIoUtil.removeFile(root_Path + name);
                        result = file.exists() ? result : "SUCCESS";
                    }
                } else if(option.equals("DIR")){
                    if(file.isDirectory() == true) {
                        FileIoUtil.removeDir(root_Path + name);
                        result = file.exists() ? result : "SUCCESS";
                    }
                }
            } else {
                // 존재하지 않는 root_Path + name에 대한 메시지
                result = "FILE/DIR IS NOT EXIST";
            }
        } catch(JSONException j1){
            // Only JSON errors are caught and logged; result keeps the delete error.
            PLog.printTrace(j1);
        }
        return setResultString(result);
    }


    /**
     * 파일 읽기 <br/>
     * 해당 경로의 파일 내용 읽기<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 읽기<br/>
     * wn2FileRead({"path":"relative:teacher/","encoding":"UTF-8","useIndicator":"Y","callback":"fn"});<br/>
     *<br/>
     * @param	setting 	{json}	{"path":"문자열","encoding":"문자열","useIndicator":"문자열","callback":"문자열"}
     *
     * @return	{JSON}	리턴	{"status":"PROCESSING"}, 콜백	{"status":"SUCCESS/FAIL","path":"문자열","alias":"문자열","source":"문자열","data":"문자열","size":"문자열","error":"message"}
     */
    public String wn2FileRead(String setting) {
        // Returns {status: PROCESSING} at once. The read runs in a Runnable posted to the UI
        // thread, and the result reaches the page function named by callback. runOnUiThread runs
        // the work immediately when the caller is already on the UI thread, so the callback can
        // fire before this method returns.
        JSONObject jsonObject 	= null;
        String encoding 		    = null, path = null, useIndicator = null, callback = null;
        String indicatorMsg = "\ud30c\uc77c \uc77d\uae30 \uc911\uc785\ub2c8\ub2e4.";
        JSONObject processingResult = new JSONObject();
        try {
            jsonObject = new JSONObject(setting);
            path  					        = jsonObject.getString("path");
            // encoding is optional and trimmed; optString yields an empty string when the key is
            // absent. path, useIndicator and callback are required. A missing key stops the
            // remaining reads, leaves those variables null, and leaves the returned object without
            // a status.
            encoding 					    = jsonObject.optString("encoding").trim();
            useIndicator		    = jsonObject.getString("useIndicator");
            callback						= jsonObject.getString("callback");

            processingResult.put("status", "PROCESSING");
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // Only the exact, case-sensitive value Y shows the dialog; y or Yes do not.
        if(TextUtils.isEmpty(useIndicator) == false && useIndicator.equalsIgnoreCase("undefine") == false && useIndicator.equals("Y")) {
            // This path sets the inherited progressDialog field directly instead of calling
            // showProgressDialog. progressClear runs after the callback has been delivered.
            progressDialog = ProgressDialog.show(Utils.getTheme(callerObject), null, indicatorMsg, true, false);
        }

        final String encode = encoding;
        final String cbName = callback;
        // Resolved once here and captured by the Runnable, together with final copies of encoding
        // and callback.
        final String fullPath = IOUtils.getRealPath(callerObject, path);

        callerObject.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                byte[] buf = null;
                String status = "SUCCESS";
                String message = "OK";
                String data = "";
                int len = 0;

                // Asset paths are read through the application context and other paths from the
                // file system. A null buffer from either means the file could not be read, which
                // the page sees as FILE NOT FOUND ERROR.
                if(IOUtils.isAssetResource(fullPath)) {
                    buf = IOUtils.getBytesFromAsset(callerObject.getApplicationContext(), fullPath);
                } else {
                    buf = IOUtils.getBytesFromFile(fullPath);
                }

                if(null == buf) {
                    status  = "FAIL";
                    message = "FILE NOT FOUND ERROR";
                } else {
                    len = buf.length;
                    try {
                        // base64, in any letter case, returns the bytes Base64-encoded. Any other
                        // name decodes the bytes as text in that charset.
                        if (TextUtils.isEmpty(encode) == false && encode.toLowerCase().equals("base64")) {
                            data = Base64.encodeToString(buf, Base64.DEFAULT);
                        }
                        else {
                            data = new String(buf, encode);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // An unsupported charset name falls back to the platform default charset,
                        // so the read still ends with status SUCCESS.
                        data = new String(buf);
                    }
                }

                JSONObject result = new JSONObject();
                try {
                    result.put("status", status);
                    if(status.equals("SUCCESS")) {
                        result.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
                        result.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
                        result.put("source", fullPath);

                        // Base64 data is stored as it is. For text, content that parses as a JSON
                        // object is stored raw; anything else goes through JSONObject.quote, so
                        // the value itself carries quote characters. A file holding hello becomes
                        // the seven-character string "hello", quotes included.
                        if (TextUtils.isEmpty(encode) == false && encode.toLowerCase().equals("base64")) {
                            result.put("data", data);
                        } else {
                            // JSONObject가 아닌 경우 JSONObject.quote를 해줌.
                            try {
                                new JSONObject(data);
                                result.put("data", data);
                            } catch (Exception e) {
                                result.put("data", JSONObject.quote(data));
                            }
                        }

                        // size is the raw byte count, sent as a string. A 3-byte file read as
                        // base64 still gives size 3, even though data holds four Base64 characters
                        // plus the line break that Base64.DEFAULT appends.
                        result.put("size", String.valueOf(len));
                    } else {
                        result.put("error", message);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }

                StringBuffer sbuff = new StringBuffer();
                // The whole result is quoted with JSONObject.quote into a JavaScript string
                // literal. The callback therefore receives JSON text that it must parse itself.
                sbuff.append("javascript:" + cbName + "(");
                sbuff.append(JSONObject.quote(result.toString()));
                sbuff.append(");");
                Logger.print("wn2FileRead:: "+sbuff.toString());

                // On KitKat and later the dialog is cleared once the script has run and returned a
                // value. On older versions loadUrl gives no completion signal, so the dialog is
                // cleared immediately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    webView.evaluateJavascript(sbuff.toString(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            progressClear();
                        }
                    });
                }else{
                    webView.loadUrl(sbuff.toString());
                    progressClear();
                }
            }
        });
        return processingResult.toString();
    }

    /**
     * 파일읽기 <br/>
     * 파일 내용을 읽어 WNCBFileIo(cb_func, 결과정보, 파일내용) 으로 전달<br/><br/>
     *
     * @param	{string}	input_data 	{"name":"문자열","encode":"문자열","cb_func":"문자열"}
     */
    public void wnFileIoReadFile(String input_data) {

        // The dialog is always shown here, with text from the mp_addon_file_reading_file resource,
        // and is cleared just before the result is sent.
        showProgressDialog(null, CommonLibUtil.getResourceString(callerObject, "mp_addon_file_reading_file"), true, false);

        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                // cb_func stays null if parsing fails before it is read, and is then written into
                // the script as null.
                String cb_func 		= null;
                String root_Path  = FileIoUtil.getRootPath();
                String resultCode = "SUCCESS";
                String enc_str = "";
                JSONObject obj	= new JSONObject ();
                try {
                    JSONObject data = new JSONObject (input_data);
                    String name = data.getString    ("name");
                    String encode = data.getString  ("encode");
                    cb_func = data.getString       ("cb_func");

                    File file = new File(root_Path + name);
                    // The name must be inside the root and must exist; otherwise the status is
                    // FILE NOT FOUND ERROR, with size 0 and empty content. An existing directory
                    // also passes this test and is handed to readFile.
                    if(isInsideRoot(root_Path, name) && file.exists()) {
                        // root_Path+name	  상대 경로 + name
                        enc_str = FileIoUtil.readFile(root_Path + name, encode);

                    } else {
                        // 존재하지 않는 root_Path + name에 대한 메시지
                        resultCode = "FILE NOT FOUND ERROR";
                    }

                    // status is put here and again after the catches, so an IO or JSON failure
                    // replaces it with the matching error code.
                    obj.put("status", 		resultCode);
                    // size counts characters of the decoded text, not bytes. Three Hangul
                    // syllables stored as nine UTF-8 bytes give size 3.
                    obj.put("size", 		enc_str.length()+"");
                    obj.put("name", 		name);
                    obj.put("encode", 		encode);

                } catch(IOException i){
                    PLog.printTrace(i);
                    resultCode = "FILEIO READ ERROR";
                } catch(JSONException j){
                    PLog.printTrace(j);
                    resultCode = "FILEIO READ INPUT/OUPUT PARAMETER ERROR";
                }
                try {
                    obj.put("status", resultCode);
                } catch(JSONException j){
                    PLog.printTrace(j);
                }
                StringBuffer sbuff = new StringBuffer ();

                // Calls the page's WNCBFileIo with three arguments: cb_func inserted as written,
                // the result JSON inside single quotes, and the content as a quoted string
                // literal.
                sbuff.append("javascript:WNCBFileIo(");
                sbuff.append(cb_func);
                sbuff.append(", '");
                sbuff.append(obj.toString());
                sbuff.append("', ");
                sbuff.append(JSONObject.quote(enc_str));
                sbuff.append(");");

                progressClear();

                Log.d("AsyncCopyManager", "AsyncCopyManager wnFileIoReadFile onProgress:: "+sbuff.toString());
                webView.loadUrl(sbuff.toString());
            }
        });
    }

    /**
     * 파일 저장 <br/>
     * 해당 파일 기록<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 저장<br/>
     * wn2FileWrite({"path":"relative:teacher/","contents":"문자열","encoding":"문자열","useIndicator":"문자열","callback":"문자열"});<br/>
     *<br/>
     * @param	setting 	{json}	{"path":"문자열","contents":"문자열","encoding":"문자열","useIndicator":"문자열","callback":"문자열"}
     *
     * @return	{JSON}	리턴	{"status":"PROCESSING"}, 콜백	{"status":"SUCCESS/FAIL","path":"문자열","alias":"문자열","source":"문자열","size":"문자열","error":"message"}
     */
    public String wn2FileWrite(String setting) {
        // Unlike wn2FileRead, encoding is read with getString, so it is required along with path,
        // contents, useIndicator and callback. The first missing key stops the parse and leaves
        // the rest null.
        JSONObject jsonObject 	= null;
        String path 		    = null, contents 	= null, encoding = null;
        String useIndicator 	= null, callback 	= null;
        String indicatorMsg = "writing..";

        JSONObject processingResult = new JSONObject();
        try {
            jsonObject					    = new JSONObject(setting);
            path  								    = jsonObject.getString("path");
            contents 							  = jsonObject.getString("contents");
            encoding 							  = jsonObject.getString("encoding");
            useIndicator        		= jsonObject.getString("useIndicator");
            callback						    = jsonObject.getString("callback");

            processingResult.put("status", "PROCESSING");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(useIndicator) == false && useIndicator.equalsIgnoreCase("undefine") == false && useIndicator.equals("Y")) {

            // Uses the inherited showProgressDialog; the writing Runnable clears it with
            // progressClear before replying.
            showProgressDialog(null, indicatorMsg, true, false);
        }

        final String data = contents;
        final String encode = encoding;
        final String cbName = callback;
        final String fullPath = IOUtils.getRealPath(callerObject, path);

        callerObject.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Starts as FAIL with the asset message. An asset destination skips writing and
                // reports that message unchanged.
                String status = "FAIL";
                String message = "file cannot write to asset area!!";
                int length = 0;

                if (IOUtils.isAssetResource(fullPath) == false) {
                    try {
                        byte[] temp;
                        // base64 contents are decoded to bytes before writing. Other encodings
                        // turn the text into bytes in that charset. An unsupported charset falls
                        // into the catch, which writes in the platform default encoding instead.
                        if (TextUtils.isEmpty(encode) == false && encode.toLowerCase().equals("base64")) {
                            temp = Base64.decode(data, Base64.DEFAULT);
                        } else {
                            temp = data.getBytes(encode);
                        }

                        // write2File returns OK on success and otherwise a message that becomes
                        // the error field; OK is matched ignoring case. length is the number of
                        // bytes written, so the base64 text AAEC gives size 3.
                        message = IOUtils.write2File(fullPath, temp);
                        length = temp.length;
                    } catch (UnsupportedEncodingException e) {
                        byte[] temp = data.getBytes();
                        message = IOUtils.write2File(fullPath, temp);
                        length = temp.length;
                        e.printStackTrace();
                    }
                }

                // The dialog is cleared before the reply is built, whether or not the write
                // succeeded.
                progressClear();
                if (message.equalsIgnoreCase("OK")) {
                    status = "SUCCESS";
                }

                JSONObject result = new JSONObject();
                try {
                    result.put("status", status);
                    if (status.equals("SUCCESS")) {
                        result.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
                        result.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
                        result.put("source", fullPath);
                        // size is put as a number here, whereas wn2FileRead sends it as a string.
                        result.put("size", length);
                    } else {
                        result.put("error", message);
                    }
                } catch (Exception e) {
                    progressClear();
                    e.printStackTrace();
                }

                StringBuffer sbuff = new StringBuffer();
                // The JSON text is wrapped in single quotes without JSONObject.quote, so the
                // callback receives a string that it parses itself.
                sbuff.append("javascript:" + cbName + "('");
                sbuff.append(result.toString());
                sbuff.append("');");

                Logger.print("wn2FileWrite:: " + sbuff.toString());

                webView.loadUrl(sbuff.toString());
            }
        });

        return processingResult.toString();
    }


    /**
     * 파일쓰기 <br/>
     *
     * 사용예제 <br/>
     * wnFileIoWriteFile({'name':'/TestFile/UTF8Test.txt','encode':'UTF-8','data':'utf8인코딩,파일쓰기'});<br/>
     *<br/>
     * @param	input_data {string}	{"name":"문자열","encode":"문자열","data":"문자열"}
     *
     * @return  {json}		{"status":"SUCCESS/FAIL","size":"010","name":"문자열","encode":"문자열"}
     */
    public String wnFileIoWriteFile(String input_data) {
        // Runs synchronously and returns the result JSON directly. The name is joined to the root
        // and checked by isInsideRoot before anything is written.
        String name      = "";
        String encode    = "";
        String data      = "";
        String root_Path = FileIoUtil.getRootPath();
        String resultCode;
        String encode_str = "";
        try {
            JSONObject obj = new JSONObject(input_data);
            name    = obj.getString("name");
            encode  = obj.getString("encode");
            data    = obj.getString("data");

            if(!isInsideRoot(root_Path, name)) {
                resultCode = "FILEIO WRITE ERROR";
            } else if(data != null && data.length() > 0) {
                // Encoding to bytes and decoding back in the same charset replaces characters the
                // charset cannot represent before the text reaches FileIoUtil.writeFile. For
                // example, Hangul in US-ASCII becomes ?.
                encode_str = new String(data.getBytes(encode), encode);
                if(FileIoUtil.writeFile(root_Path+name,encode_str) == true)
                    resultCode = "SUCCESS";
                else
                    resultCode = "FILEIO WRITE ERROR";
            } else {
                // An empty data string is refused with WRITE DATA IS NULL.
                resultCode = "WRITE DATA IS NULL";
            }
        } catch(UnsupportedEncodingException u){
            PLog.printTrace(u);
            resultCode = "FILEIO WRITE ERROR";
        } catch(JSONException j){
            PLog.printTrace(j);
            resultCode = "FILEIO READ INPUT/OUTPUT PARAMETER ERROR";
        }

        JSONObject r_obj = new JSONObject();
        try {
            // Only SUCCESS carries size, name and encode. size counts characters of the
            // round-tripped text, not bytes.
            if(resultCode.equals("SUCCESS")) {
                r_obj.put("status", resultCode);
                r_obj.put("size", encode_str.length()+"");
                r_obj.put("name", name);
                r_obj.put("encode", encode);
            } else {
                r_obj.put("status", resultCode);
            }
        } catch(JSONException j){
            PLog.printTrace(j);
        }

        return r_obj.toString();
    }

    /**
     * 파일 복사 <br/>
     * 해당 파일 및 디렉토리 복사<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 복사<br/>
     * wn2FileCopy({"source":"relative:teacher.txt","destination":"relative:teacher.txt","isOverwrite":"Y","useIndicator":"Y","finish":"fn","progress":"fn1","permission":"RESOURCE/NORMAL"});<br/>
     *<br/>
     * @param	setting 	{json}	{"source":"문자열","destination":"문자열","isOverwrite":"문자열","useIndicator":"문자열","finish":"문자열","progress":"문자열","permission":"RESOURCE/NORMAL"}
     *
     * @return	{JSON}	리턴	{"status":"PROCESSING/SUCCESS/FAIL","type":"문자열","path":"문자열","alias":"문자열","source":"문자열","srcPath":"문자열","dstPath":"문자열","total":"문자열","current":"문자열","index":"문자열","count":"문자열","error":"message"}
     */
    public String wn2FileCopy(String setting) {
        // Returns PROCESSING at once when validation passes, then reports through the finish and
        // progress page functions from the AsyncCopyManager callbacks. Validation failures return
        // a FAIL object directly, and no page callback is ever called for them.
        JSONObject jsonObject = new JSONObject();
        String source = null, destination = null;
        String isOverwrite = null, useIndicator = null;
        String finishCallback = null, progressCallback = null;
        
        // RESOURCE 이면 asset 영역으로의 복사를 허용
        String permission = "NORMAL";
        JSONObject processingResult = new JSONObject();
        try {
            jsonObject = new JSONObject(setting);
            source = jsonObject.getString("source");
            destination = jsonObject.getString("destination");
            isOverwrite = jsonObject.getString("isOverwrite");
            useIndicator = jsonObject.getString("useIndicator");
            finishCallback = jsonObject.getString("finish");
            progressCallback = jsonObject.getString("progress");
            // permission is the only optional key. Any value other than RESOURCE keeps the refusal
            // of asset destinations.
            if(jsonObject.has("permission")) {
                permission = jsonObject.getString("permission");
            }
            processingResult.put("status", "PROCESSING");
        } catch (JSONException e) {
            try {
                progressClear();
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Options parsing error.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // If the setting text itself fails to parse, jsonObject is still the empty object. If
            // a key is missing after parsing, jsonObject is the caller's parsed setting, so the
            // reply echoes the input keys alongside status and error.
            return jsonObject.toString();
        }
        if (TextUtils.isEmpty(useIndicator) == false && useIndicator.equalsIgnoreCase("undefine") == false && useIndicator.equals("Y")) {

            String message = CommonLibUtil.getResourceString(callerObject, "mp_addon_file_ready");

            showProgressDialog(null, message, true, false);
        }
        final String finishCbName = finishCallback;
        final String progressCbName = progressCallback;

        final String srcFullPath = IOUtils.getRealPath(callerObject, source);
        File file = null;
        // An asset source is turned into a File by IOUtils.getAssetFile. The same
        // isFile/isDirectory test and AsyncCopyManager call then apply to it.
        if (IOUtils.isAssetResource(srcFullPath)) {
            file = IOUtils.getAssetFile(callerObject, srcFullPath);
        } else {
            file = new File(srcFullPath);
        }

        // A source that is neither a file nor a directory fails here, and any dialog already shown
        // is cleared.
        if (file.isFile() == false && file.isDirectory() == false) {
            try {
                progressClear();
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Source File not found.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        final String destFullPath = IOUtils.getRealPath(callerObject, destination);

        // With permission RESOURCE, the asset-area test on the destination is skipped.
        if (!"RESOURCE".equals(permission)) {
            if (IOUtils.isAssetResource(destFullPath)) {
                try {
                    progressClear();
                    jsonObject.put("status", "FAIL");
                    jsonObject.put("error", "Can't create file or directory in asset area!!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }
        }

        // Each callback clears the dialog where it runs but touches the WebView only inside a
        // Runnable on the UI thread, because WebView calls belong on that thread.
        AsyncCopyManager.CopyCallBack callBack = new AsyncCopyManager.CopyCallBack() {

            @Override
            public void onFail(final String errType, Exception e) {
                progressClear();
                PLog.i("wn2FileCopy", "File copying onFail..." + e.getMessage());

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", "FAIL");
                            // Only the error type string from AsyncCopyManager reaches the page;
                            // the exception is used only for logging.
                            result.put("error", "Error Type: " +errType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StringBuffer sbuff = new StringBuffer();
                        sbuff.append("javascript:" + finishCbName + "('");
                        sbuff.append(result.toString());
                        sbuff.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onfail:: "+sbuff.toString());
                        webView.loadUrl(sbuff.toString());
                    }
                });
            }

            @Override
            public void onSuccess(final boolean isFile) {
                progressClear();
                PLog.i("wn2FileCopy", "Success copying.");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", "SUCCESS");
                            // isFile comes from AsyncCopyManager and selects FILE or DIR. path,
                            // alias and source describe the destination, not the source.
                            result.put("type", isFile ? "FILE" : "DIR");
                            result.put("path", IOUtils.getRelativePathFromFullpath(destFullPath));
                            result.put("alias", IOUtils.getSchemeFromFullpath(destFullPath));
                            result.put("source", destFullPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StringBuffer sbuff = new StringBuffer();
                        sbuff.append("javascript:" + finishCbName + "('");
                        sbuff.append(result.toString());
                        sbuff.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onSuccess:: "+sbuff.toString());
                        webView.loadUrl(sbuff.toString());
                    }
                });
            }

            // The keys sent to the page differ from the parameter names: remainingSize is sent as
            // index and percentage as count.
            @Override
            public void onProgress(final String source, final String destination, final int totalSize, final int readSize, final int remainingSize, final int percentage) {
                PLog.i("wn2FileCopy", "onProgress fileName[" + destination + "], totalSize[" + totalSize + "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + percentage + "]");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("srcPath", source);
                            result.put("dstPath", destination);
                            result.put("total", totalSize);
                            result.put("current", readSize);
                            result.put("index", remainingSize);
                            result.put("count", percentage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StringBuffer sbuff = new StringBuffer();
                        sbuff.append("javascript:" + progressCbName + "('");
                        sbuff.append(result.toString());
                        sbuff.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onProgress:: "+sbuff.toString());
                        webView.loadUrl(sbuff.toString());
                    }
                });
            }
        };

        // The source is passed as file.getPath(), which for an asset source is the path of the
        // File from getAssetFile. 0 and the final false are passed as they are; wn2FileMove passes
        // true as the last argument.
        AsyncCopyManager copyManager = new AsyncCopyManager(callerObject, file.getPath(), destFullPath, 0, callBack, isOverwrite, false);
        copyManager.start();

        return processingResult.toString();
    }

    /**
     * 파일/디렉토리 이동 <br/>
     * 파일 또는 디렉토리를 이동수행</br></br>
     *
     * 사용예제 <br/>
     * wn2FileMove({"source":"relative:name","destination":"relative:path","isOverwrite":"Y","useIndicator":"Y","finish":"fn","progress":"fn1"});<br/>
     *<br/>
     * @param	setting 	{json}	{"source":"문자열","destination":"문자열","isOverwrite":"문자열","useIndicator":"문자열","finish":"문자열","progress":"문자열"}
     *
     * @return	{JSON}	리턴	{"status":"PROCESSING/SUCCESS/FAIL","type":"문자열","path":"문자열","alias":"문자열","source":"문자열","srcPath":"문자열","dstPath":"문자열","total":"문자열","current":"문자열","index":"문자열","count":"문자열","error":"message"}
     */
    public String wn2FileMove(String setting) {
        // Same flow as wn2FileCopy, but the source is always treated as a real file path. An asset
        // destination is always refused, since there is no permission option.
        JSONObject jsonObject = new JSONObject();
        String source = null, destination = null;
        String isOverwrite = null, useIndicator = null;
        String finishCallback = null, progressCallback = null;
        JSONObject processingResult = new JSONObject();
        try {
            jsonObject = new JSONObject(setting);
            source = jsonObject.getString("source");
            destination = jsonObject.getString("destination");
            isOverwrite = jsonObject.getString("isOverwrite");
            useIndicator = jsonObject.getString("useIndicator");
            finishCallback = jsonObject.getString("finish");
            progressCallback = jsonObject.getString("progress");
            
            processingResult.put("status", "PROCESSING");
        } catch (JSONException e) {
            try {
                progressClear();
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Options parsing error.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonObject.toString();
        }
        if (TextUtils.isEmpty(useIndicator) == false && useIndicator.equalsIgnoreCase("undefine") == false && useIndicator.equals("Y")) {

            String message = CommonLibUtil.getResourceString(callerObject, "mp_addon_file_ready");

            showProgressDialog(null, message, true, false);
        }

        final String finishCbName = finishCallback;
        final String progressCbName = progressCallback;

        final String srcFullPath = IOUtils.getRealPath(callerObject, source);
        // There is no asset lookup here, so an asset source fails the existence test below.
        File file = new File(srcFullPath);

        if (file.isFile() == false && file.isDirectory() == false) {
            try {
                progressClear();
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Source File not found.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        final String destFullPath = IOUtils.getRealPath(callerObject, destination);
        if (IOUtils.isAssetResource(destFullPath)) {
            try {
                progressClear();
                jsonObject.put("status", "FAIL");
                jsonObject.put("error", "Can't create file or directory in asset area !!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        AsyncCopyManager.CopyCallBack callBack = new AsyncCopyManager.CopyCallBack() {

            @Override
            public void onFail(final String errType, Exception e) {

                progressClear();

                PLog.i("wn2FileMove", "Fail moving...");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", "FAIL");
                            result.put("error", "Error Type: " +errType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StringBuffer sbuff = new StringBuffer();
                        sbuff.append("javascript:" + finishCbName + "('");
                        sbuff.append(result.toString());
                        sbuff.append("');");
                        PLog.d("AsyncCopyManager", "AsyncCopyManager onfail:: "+sbuff.toString());
                        webView.loadUrl(sbuff.toString());
                    }
                });
            }

            @Override
            public void onSuccess(final boolean isFile) {

                progressClear();

                PLog.i("wn2FileMove", "Success copying !!");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", "SUCCESS");
                            result.put("type", isFile ? "FILE" : "DIR");
                            result.put("path", IOUtils.getRelativePathFromFullpath(destFullPath));
                            result.put("alias", IOUtils.getSchemeFromFullpath(destFullPath));
                            result.put("source", destFullPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StringBuffer sbuff = new StringBuffer();
                        sbuff.append("javascript:" + finishCbName + "('");
                        sbuff.append(result.toString());
                        sbuff.append("');");
                        PLog.d("AsyncCopyManager", "AsyncCopyManager onSuccess:: "+sbuff.toString());
                        webView.loadUrl(sbuff.toString());
                    }
                });
            }

            @Override
            public void onProgress(final String source, final String destination, final int totalSize, final int readSize, final int remainingSize, final int percentage) {
                PLog.i("wn2FileMove", "onProgress fileName[" + destination + "], totalSize[" + totalSize + "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + percentage + "]");
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("srcPath", source);
                            result.put("dstPath", destination);
                            result.put("total", totalSize);
                            result.put("current", readSize);
                            result.put("index", remainingSize);
                            result.put("count", percentage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StringBuffer sbuff = new StringBuffer();
                        sbuff.append("javascript:" + progressCbName + "('");
                        sbuff.append(result.toString());
                        sbuff.append("');");

                        PLog.d("AsyncCopyManager", "AsyncCopyManager onProgress:: "+sbuff.toString());
                        webView.loadUrl(sbuff.toString());
                    }
                });
            }
        };
        // Takes srcFullPath directly and passes true as the last argument, where wn2FileCopy
        // passes false. All other arguments match.
        AsyncCopyManager copyManager = new AsyncCopyManager(callerObject, srcFullPath, destFullPath, 0, callBack, isOverwrite, true);
        copyManager.start();


        return processingResult.toString();
    }

    /**
     * 파일/디렉토리 복사 <br/>
     * 파일 또는 디렉토리를 복사수행</br></br>
     *
     * 사용예제 <br/>
     * wnFileIoCopy({"source":"원천 파일/Dir","destination":"대상 Dir","overwrite":"Y/N","option":"FILE/DIR"});<br/>
     *<br/>
     * @param	{string}	input_data 	{"source":"원천 문자열","destination":"대상 문자열","overwrite":"Y/N","option":"FILE/DIR"}
     *
     * @return	{json}		처리 결과
     */
     public String wnFileIoCopy(String input_data) {
        // Both source and destination must resolve inside the root. When option disagrees with the
        // source kind, or is neither FILE nor DIR, nothing is copied and the copy error is
        // returned.
        String result = "FILE/DIR COPY ERROR";

        try {
            JSONObject data = new JSONObject 	(input_data);
            String source	            = data.getString    ("source");
            String destination	        = data.getString    ("destination");
            String overwrite	        = data.getString	("overwrite");
            String option               = data.getString    ("option");
            String root_Path            = FileIoUtil.getRootPath();

            // 원본 디렉토리/파일이 존재하는지 확인
            if(!isInsideRoot(root_Path, source) || !isInsideRoot(root_Path, destination)) {
                return setResultString(result);
            }
            File file = new File(root_Path+source);
            if(!file.exists()) {
                result = "COPY SOURCE DO NOT EXIST";
            } else {
                if(option.equals("FILE")) {

                    if(file.isFile() == true) {
                        // 복사
                        if(FileIoUtil.copyFile(root_Path+source, root_Path+destination, overwrite) == false) {
                            // A false return from copyFile is reported as an existing destination
                            // that needs overwrite Y, and ends the call at once.
                            return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        result = "SUCCESS";
                    }
                } else if(option.equals("DIR")) {
                    if(file.isDirectory() == true) {
                        // 복사
                        if(FileIoUtil.copyFiles(root_Path+source, root_Path+destination, overwrite) == false) {
                            // copyFiles handles a whole directory with the same overwrite flag,
                            // and a false return is reported the same way.
                            return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        result = "SUCCESS";
                    }
                }
            }
        } catch(IOException i1){
            PLog.printTrace(i1);
        } catch(JSONException j1){
            PLog.printTrace(j1);
        }
        return setResultString(result);
    }

    /**
     * 파일/디렉토리 이동 <br/>
     * 파일 또는 디렉토리를 이동수행</br></br>
     *
     * 사용예제 <br/>
     * wnFileIoMove({'source':"원천 파일/Dir", 'destination':"대상 Dir", 'overwrite':"Y/N",'option':"FILE/DIR"});<br/>
     *<br/>
     * @param	{string}	input_data 	{"source":"원천 문자열","destination":"대상 문자열","overwrite":"Y/N","option":"FILE/DIR"}
     *
     * @return	{json}		처리 결과
     */
     public String wnFileIoMove(String input_data) {
        // A move is a copy followed by removal of the source, with the same root checks and option
        // matching as wnFileIoCopy.
        String result = "FILE/DIR MOVE ERROR";
        try {
            // 입력데이터 파싱
            JSONObject data = new JSONObject 	(input_data);
            String source	        = data.getString    ("source");
            String destination	    = data.getString    ("destination");
            String overwrite	    = data.getString	("overwrite");
            String option           = data.getString    ("option");
            String root_Path        = FileIoUtil.getRootPath();

            // 원본 디렉토리/파일이 존재하는지 확인
            if(!isInsideRoot(root_Path, source) || !isInsideRoot(root_Path, destination)) {
                return setResultString(result);
            }
            File file = new File(root_Path+source);
            if(!file.exists()) {
                result = "MOVE SOURCE DO NOT EXIST";
            } else {
                if(option.equals("FILE")) {
                    if(file.isFile() == true) {
                        // The source is removed only after the copy returned true. A false return
                        // leaves the source in place and returns the overwrite message.
                        if(FileIoUtil.copyFile(root_Path+source, root_Path+destination, overwrite) == false) {
                            return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        // 복사후 지우기
                        FileIoUtil.removeFile(root_Path+source);
                        result = "SUCCESS";
                    }
                } else if(option.equals("DIR")){
                    if(file.isDirectory() == true) {
                        if(FileIoUtil.copyFiles(root_Path+source, root_Path+destination, overwrite) == false) {
                            return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
                        }
                        // 복사후 지우기
                        FileIoUtil.removeDir(root_Path+source);
                        result = "SUCCESS";
                    }
                }
            }
        } catch(IOException i1){
            PLog.printTrace(i1);
        } catch(JSONException j1){
            PLog.printTrace(j1);
        }
        return setResultString(result);
    }


    /**
     * 파일 정보 읽기 <br/>
     * 해당 경로의 파일 및 디렉토리 정보를 읽기<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 정보 읽기<br/>
     * wn2FileInfo({"path":"relative:teacher/tree.html"});<br/>
     *<br/>
     * @param	setting 	{json}	{"path":"문자열"}
     *
     * @return	{JSON}	파일 정보
     */
    public String wn2FileInfo(String setting) {
        // Returns whatever IOUtils builds for asset or disk paths. A malformed setting or a
        // missing path returns an empty string rather than JSON.
        String result = "";
        try {
            JSONObject data = new JSONObject (setting);
            String path	= data.getString ("path");
            String fullPath = IOUtils.getRealPath(callerObject, path);

            if(IOUtils.isAssetResource(fullPath) == true) {
                result = IOUtils.getAssetFileInfo(callerObject.getApplicationContext(), fullPath);
            } else {
                result = IOUtils.getFileInfo(fullPath);
            }
        } catch(JSONException j1) {
            PLog.printTrace(j1);
        }
        return result;
    }

    /**
     * 파일/디렉토리 정보읽기 <br/>
     *
     * 사용예제 <br/>
     * wnFileIoInfo({"name":"/test.png","option":"FILE/DIR"});<br/>
     *<br/>
     * @param	{string}	input_data 	{"name":"문자열","option":"FILE/DIR"}
     *
     * @return	{json}		{"status":"SUCCESS/FAIL","file_size":"010","file_create":"시간","file_update":"시간","file_path":"path","file_name":"name"}
     */
    public String wnFileIoInfo(String input_data) {
        // File gives no creation time, so the create and update fields both carry lastModified. It
        // is formatted yyyyMMddHHmmss in the device time zone, so a change at 14:05:09 ends in
        // 140509. For DIR, size is the count of direct entries, hidden ones included.
        String result 		= "FILEIO INFO ERROR";
        String size 		= "";
        String lastModify 	= "";
        String fullpath    = "";
        String targetname   = "";

        JSONObject obj = new JSONObject();

        // 입력데이터 파싱
        try {
            JSONObject data = new JSONObject 	(input_data);
            String name = data.getString   ("name");
            String option   = data.getString    ("option");
            String root_Path  = FileIoUtil.getRootPath();

            // 같은 이름이 존재하는지 체크
            File target_file = new File(root_Path + name);
            // A name outside the root is reported the same way as a missing one. An existing entry
            // of the other kind, or an unknown option, leaves FILEIO INFO ERROR.
            if(isInsideRoot(root_Path, name) && target_file.exists()) {
                // 같은 이름이 존재하는 경우
                if(option.equals("FILE")) {
                    if(target_file.isFile() == true) {

                        size = target_file.length() + "";
                        Date lastModifyDate = new Date(target_file.lastModified());
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        lastModify = format.format(lastModifyDate);
                        fullpath = target_file.getAbsolutePath();
                        targetname = target_file.getName();

                        result = "SUCCESS";
                    }
                }
                else if(option.equals("DIR")) {
                    if(target_file.isDirectory() == true) {
                        int count = target_file.listFiles().length;
                        size = String.valueOf(count);
                        Date lastModifyDate = new Date(target_file.lastModified());
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        lastModify = format.format(lastModifyDate);
                        fullpath = target_file.getAbsolutePath();
                        targetname   = target_file.getName();

                        result = "SUCCESS";
                    }
                }
            }
            else {
                // 존재하지 않는 root_Path + name
                result = "FILE/DIR IS NOT EXIST";
            }

            // FILE and DIR use different key sets: file_size, file_path and file_name versus
            // subfile_count, dir_path and dir_name.
            if(result.equals("SUCCESS")) {
                if(option.equals("FILE")) {
                    obj.put("status", result);
                    obj.put("file_size", size);
                    obj.put("file_create", lastModify);
                    obj.put("file_update", lastModify);
                    obj.put("file_path", fullpath);
                    obj.put("file_name", targetname);
                } else if(option.equals("DIR")) {
                    obj.put("status", result);
                    obj.put("subfile_count", size);
                    obj.put("dir_create", lastModify);
                    obj.put("dir_update", lastModify);
                    obj.put("dir_path", fullpath);
                    obj.put("dir_name", targetname);
                }
            } else {
                obj.put("status", result);
            }
        } catch(JSONException j){
            PLog.printTrace(j);
        }
        return obj.toString();
    }


    // rootPath + name 이 rootPath 하위에 위치하는지 확인하는 메소드.
    private static boolean isInsideRoot(String rootPath, String name) {
        // Canonical paths resolve .. and symbolic links before the comparison. With root /r and
        // name /../x the target becomes /x, which does not start with /r/ and is refused. The
        // separator is appended so that a sibling such as /r2 is not taken for /r. A null or empty
        // root accepts every name, and a failure to canonicalise refuses it.
        if (rootPath == null || rootPath.isEmpty()) {
            return true;
        }
        try {
            File base = new File(rootPath).getCanonicalFile();
            File target = new File(rootPath + name).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.equals(base) || target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    // 주어진 directoryName 바로 아래의 숨김이 아닌 파일/디렉토리를 files에 추가하는 메소드.
    private void listf(String directoryName, ArrayList<File> files) {
        // Lists only direct children, not the contents of subdirectories. listFiles returns null
        // for a missing path or a non-directory; the loop then throws, and the catch in
        // wn2FileList reports FILE/DIR IS NOT EXIST.
        Log.d("jggu","listf ");
        File directory = new File(directoryName);
        Log.d("jggu","listf directory path : "+  directory.getAbsolutePath());
        Log.d("jggu","listf directory exists : "+  directory.exists());
        Log.d("jggu","listf directory isDirectory : "+  directory.isDirectory());


        // Get all the files from a directory.
        File[] fList = directory.listFiles();
        Log.d("jggu","listf fList : "+  directory.getAbsolutePath());
        for (File file : fList) {
            Log.d("jggu","listf file "+file.getName());

            if (file.isHidden()) {
                continue;
            }
            files.add(file);
        }
    }

    /**
     * Collects the direct visible children of fullPath. The loop only logs each absolute path, and
     * the list is returned unchanged.
     */
    private ArrayList<File> wn2FileListSub(String fullPath) {
        Log.d("jggu","wn2FileListSub");

        ArrayList<File> tempList = new ArrayList<>();
        listf(fullPath, tempList);

        for(Iterator<File> iterator = tempList.iterator(); iterator.hasNext();) {
            File file = iterator.next();
            Logger.i(file.getAbsolutePath());
        }
        return tempList;
    }

    /**
     * 파일 목록 읽기 <br/>
     * 해당 경로의 하위 파일 및 디렉토리 목록 읽기<br/><br/>
     *
     * 사용예제 <br/>
     * //파일 목록 읽기<br/>
     * wn2FileList({"path":"relative:teacher/"});<br/>
     *<br/>
     * @param	setting 	{json}	{"path":"문자열"}
     *
     * @return	{JSON}	리턴	{"status":"SUCCESS/FAIL","list":"리스트","length":"문자열","error":"message"}
     */
    public String wn2FileList(String setting) {

        // Asset paths are listed by IOUtils and other paths by listf; any exception becomes FAIL
        // with FILE/DIR IS NOT EXIST. The error key is always present, holding ok on success. list
        // and length are added only on success.
        Log.d("jggu","wn2FileList 호출");
        
        String result 	= "SUCCESS";
        String message	= "ok";
        JSONArray arrayObj = null;
        try {
            JSONObject data = new JSONObject (setting);
            String path	= data.getString ("path");
            Log.d("jggu","wn2FileList path : "+path);

            String fullPath = IOUtils.getRealPath(callerObject, path);
            Log.d("jggu","wn2FileList fullPath : "+fullPath);

            if(IOUtils.isAssetResource(fullPath) == true) {
                Log.d("jggu","wn2FileList Asset리소스");
                arrayObj = IOUtils.getAssetFileList(callerObject, fullPath);
            } else {
                Log.d("jggu","wn2FileList Asset리소스 아님");
                arrayObj = new JSONArray();
                ArrayList<File> array = wn2FileListSub(fullPath);
                if(array!=null) {
                    Log.d("jggu","wn2FileList array.size : "+array.size());
                } else {
                    Log.d("jggu","wn2FileList array is null");

                }

                if(array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject subObj = new JSONObject();
                        File f = array.get(i);
                        subObj.put("name", f.getName());
                        // Each entry carries its name, FILE or DIR, and the usual
                        // path/alias/source trio from its absolute path. Entry order is whatever
                        // listFiles returned.
                        String type = f.isDirectory() ? "DIR" : "FILE";
                        subObj.put("type", type);
                        subObj.put("path", IOUtils.getRelativePathFromFullpath(f.getAbsolutePath()));
                        subObj.put("alias", IOUtils.getSchemeFromFullpath(f.getAbsolutePath()));
                        subObj.put("source", f.getAbsolutePath());
                        arrayObj.put(subObj);
                        Log.d("jggu","wn2FileList array("+i+") name : "+f.getName());
                    }
                }
                else {
                    result = "FAIL";
                    message = "FILE/DIR IS NOT EXIST";
                }

            }
        } catch(Exception j1){
            Log.d("jggu","wn2FileList e : "+j1);
            result = "FAIL";
            message = "FILE/DIR IS NOT EXIST";
        }

        JSONObject obj	= new JSONObject ();
        try {
            obj.put("status", result);
            obj.put("error",	message);
            if(result.equals("SUCCESS")) {
                obj.put("list",		arrayObj);
                obj.put("length",	arrayObj.length()+"");
            }

            Log.d("NAVITE_INTERFACE","file list: "+ obj.toString());
        } catch(Exception j) {
        }
        return obj.toString();
    }

    /**
     * 파일/디렉토리 목록읽기 <br/>
     *
     * 사용예제 <br/>
     * wnFileIoList({"name":"/","option":"FILE/DIR"});<br/>
     *<br/>
     * @param	{string}	input_data 	{"name":"문자열","option":"FILE/DIR"}
     *
     * @return	{json}		{"status":"SUCCESS/FAIL","file_count"/"dir_count":"Count","file_list"/"dir_list":[{"file_name"/"dir_name":"name"}]}
     */
    public String wnFileIoList(String input_data) {
        // The count and list keys depend on option. FILE gives file_count and file_list; DIR gives
        // dir_count and dir_list. Any other option gives all_count and all_list, with files first
        // and then directories. For example, a.txt and sub/ with option ALL give all_count 2 and
        // the list [{file_name:a.txt},{dir_name:sub}].
        String result = "SUCCESS";
        String countKey = "filecount";
        String listKey = "files";
        FileFilter dirFilter = new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                }
                else {
                    return false;
                }
            }
        };
        int count = 0;

        JSONArray arrayObj = new JSONArray();
        // 입력데이터 파싱
        try {
            JSONObject data = new JSONObject (input_data);

            String name         = data.getString("name");
            String option   = data.getString    ("option");
            String root_Path  = FileIoUtil.getRootPath();

            File file = new File(root_Path + name);
            // The target must be an existing directory inside the root. A regular file name is
            // reported as FILE/DIR IS NOT EXIST.
            if (isInsideRoot(root_Path, name) && file.exists() && file.isDirectory() == true) {
                // file or dir?
                if (option.equals("FILE")) {
                    // Entries are listed under file_name without any filter, so subdirectory names
                    // appear here too and are counted.
                    countKey = "file_count";
                    listKey = "file_list";
                    // list for files
                        for (File f : file.listFiles()) {
                            JSONObject subObj = new JSONObject();
                            subObj.put("file_name",f.getName());
                            arrayObj.put(subObj);
                            count++;
                    }
                } else if (option.equals("DIR")) {
                    countKey = "dir_count";
                    listKey = "dir_list";
                    // list for dirs
                    for (File f : file.listFiles(dirFilter)) {
                        JSONObject subObj = new JSONObject();
                        subObj.put("dir_name",f.getName());
                        arrayObj.put(subObj);
                        count++;
                    }
                } else {
                    // list for files in name
                    countKey = "all_count";
                    listKey = "all_list";
                    for (File f : file.listFiles()) {
                        if (f.isDirectory()) {
                            continue;
                        }
                        JSONObject subObj = new JSONObject();
                        subObj.put("file_name",f.getName());
                        arrayObj.put(subObj);
                        count++;
                    }

                    // list for dirs in name
                    for (File f : file.listFiles(dirFilter)) {
                        JSONObject subObj = new JSONObject();
                        subObj.put("dir_name",f.getName());
                        arrayObj.put(subObj);
                        count++;
                    }

                }
            }
            else {
                // 존재하지 않는 root_Path + name
                result = "FILE/DIR IS NOT EXIST";
            }
        } catch(JSONException j1){
            // A JSON error is only logged and result stays SUCCESS. If the input itself fails to
            // parse, the reply is SUCCESS with filecount 0 and an empty files array.
            PLog.printTrace(j1);
        }

        JSONObject obj	= new JSONObject ();
        try {
            if(result.equals("SUCCESS")) {
                obj.put("status", 	result);
                obj.put(countKey,	count+"");
                obj.put(listKey,arrayObj);
            } else {
                obj.put("status", 	result);
            }
        }catch(JSONException j){
            PLog.printTrace(j);
        }
        return obj.toString();
    }

    /**
     * 파일 복호화 <br/>
     * 암호화 되어진 파일 복호화 해제.<br/><br/>
     *
     * 사용예제 <br/>
     * wn2DecryptFile('/storage/emulated/0/test/test.tm');<br/>
     *<br/>
     * @param	params	{string}    복호화 대상 파일 경로
     *
     * @return	{boolean}
     */
    public boolean wn2DecryptFile(String params) {
        // Delegates to FileUtil.decFile with the raw path string and returns its result. No path
        // resolution or root check is applied.
        return FileUtil.decFile(params);
    }

    /**
     * Delegates to FileUtil.encFile with the raw path; nothing is reported back to the page.
     */
    public void wn2EncryptFile(String params) {
        FileUtil.encFile(params);
    }

    /**
     * 파일 선택 <br/>
     * 단말에서 보유중인 파일 중 선택하도록 함<br/><br/>
     *
     * 사용예제 <br/>
     * wn2FilePicker({"callback":"콜백함수명","type":"*&#47;*"});<br/>
     *<br/>
     * @param	data 	{json}	{"callback":"문자열","type":"MIME 타입(쉼표로 구분)"}
     *
     * @return	{JSON}	{"status":"PROCESSING"}
     */
    public String wn2FilePicker(String data) {

        JSONObject object = null;
        JSONObject processingResult = new JSONObject();
        try {
            object = new JSONObject(data);

            String callback = object.optString("callback");
            String type = object.optString("type", "*/*");
            
            mCallBackHashMap.put(COMMAND_PICKER, callback);

            // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the chooser return several items
            // in ClipData, which the result handler walks first. CATEGORY_OPENABLE limits choices
            // to items that can be opened as a stream.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            // 다중 선택 허용
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if(TextUtils.isEmpty(type) || type.trim().equals("*/*")){
                intent.setType("*/*");
            }else{
                String[] mimetypes = type.trim().split(",");
                if(mimetypes.length == 1){
                    intent.setType(type.trim());
                }else {
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split(","));
                }
            }

            // The chosen files arrive in the Intent overload of onPluginActivityResult, which
            // matches this request code.
            callerObject.startActivityForResultFromPluginInterface(this, intent, REQUEST_CODE_FILE_PICKER);

            // PROCESSING is set only after the launch. A parse error returns an empty object and
            // opens no chooser.
            processingResult.put("status", "PROCESSING");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return processingResult.toString();

    }
}
