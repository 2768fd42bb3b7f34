/*
 * Checks the plug-in's page calls end to end under Robolectric, on a fresh PluginHost per test,
 * with input files written into the app's files folder. Synchronous calls are checked through the
 * JSON status they return. Asynchronous ones are checked through the last script the page
 * received, parsed by lastCallback; PluginHost.call settles copies and the UI thread first, so
 * that script is already present. Each family is tested in both its wn2File* and wnFileIo* form,
 * which use different status words.
 */
package m.client.library.addon.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceFileTest {
    private PluginHost host;
    /**
     * The folder that both "relative:name" and "/name" resolve into, as the tests below expect.
     */
    private File files;

    @Before
    public void createPlugin() {
        host = new PluginHost();
        files = host.activity.getFilesDir();
    }

    /**
     * Only for methods that return a JSON string; a null or non-String return fails here.
     */
    private JSONObject call(String method, String argument) throws Exception {
        return new JSONObject((String) host.call(method, argument));
    }

    private String status(String method, String argument) throws Exception {
        return call(method, argument).getString("status");
    }

    /** The argument of the page's last callback, as the page receives it. */
    private JSONObject lastCallback() throws Exception {
        String script = host.page.get(host.page.size() - 1);
        String argument = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject(argument.startsWith("'") ? argument.substring(1, argument.length() - 1)
                : new JSONArray("[" + argument + "]").getString(0));
    }

    private File write(String name, String text) throws Exception {
        File file = new File(files, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Leaves the object open so that a caller closes it with "}" or first appends fields such as
     * permission. The finish and progress callbacks are named fin and prog.
     */
    private String copyArguments(String source, String destination, String overwrite) {
        return "{\"source\":\"" + source + "\",\"destination\":\"" + destination + "\",\"isOverwrite\":\"" + overwrite
                + "\",\"useIndicator\":\"Y\",\"finish\":\"fin\",\"progress\":\"prog\"";
    }

    @Test
    public void createsFilesAndFoldersButNotInTheResourceAreaOrOutsideTheRoot() throws Exception {
        JSONObject created = call("wn2FileCreate", "{\"path\":\"relative:a.txt\",\"type\":\"file\"}");
        assertEquals("SUCCESS", created.getString("status"));
        assertEquals("relative", created.getString("alias"));
        assertEquals("a.txt", created.getString("path"));
        assertTrue(new File(files, "a.txt").isFile());
        assertEquals("FAIL", status("wn2FileCreate", "{\"path\":\"relative:a.txt\",\"type\":\"file\"}"));
        assertEquals("FAIL", status("wn2FileCreate", "{\"path\":\"asset:b\",\"type\":\"dir\"}"));

        assertEquals("SUCCESS", status("wnFileIoCreate", "{\"name\":\"/dir\",\"option\":\"DIR\"}"));
        assertTrue(new File(files, "dir").isDirectory());
        assertEquals("FILE/DIR ALREADY EXIST", status("wnFileIoCreate", "{\"name\":\"/dir\",\"option\":\"DIR\"}"));
        assertEquals("FILE/DIR CREATE ERROR", status("wnFileIoCreate", "{\"name\":\"/no/dir\",\"option\":\"DIR\"}"));
        assertEquals("FILE/DIR CREATE ERROR", status("wnFileIoCreate", "{\"name\":\"/../out.txt\",\"option\":\"FILE\"}"));
        assertFalse(new File(files.getParentFile(), "out.txt").exists());
    }

    @Test
    public void removesFilesAndFolders() throws Exception {
        write("dir/sub/a.txt", "a");
        assertEquals("SUCCESS", status("wn2FileRemove", "{\"path\":\"relative:dir\"}"));
        assertFalse(new File(files, "dir").exists());
        assertEquals("FAIL", status("wn2FileRemove", "{\"path\":\"relative:dir\"}"));

        File file = write("b.txt", "b");
        assertEquals("SUCCESS", status("wnFileIoDelete", "{\"name\":\"/b.txt\",\"option\":\"FILE\"}"));
        assertFalse(file.exists());
        assertEquals("FILE/DIR IS NOT EXIST", status("wnFileIoDelete", "{\"name\":\"/b.txt\",\"option\":\"FILE\"}"));
    }

    @Test
    public void readsTextOrBase64AndReportsAMissingFile() throws Exception {
        write("a.txt", "héllo");
        assertEquals("PROCESSING", status("wn2FileRead",
                "{\"path\":\"relative:a.txt\",\"encoding\":\"UTF-8\",\"useIndicator\":\"Y\",\"callback\":\"cb\"}"));
        JSONObject result = lastCallback();
        assertEquals("SUCCESS", result.getString("status"));
        // UTF-8 data arrives JSON-quoted, quotes included, while base64 data below arrives bare.
        assertEquals("\"héllo\"", result.getString("data"));
        // useIndicator Y must leave no dialog behind once the read has finished.
        assertNull(host.plugin.progressDialog);

        host.call("wn2FileRead", "{\"path\":\"relative:a.txt\",\"encoding\":\"base64\",\"useIndicator\":\"N\",\"callback\":\"cb\"}");
        assertEquals("héllo", new String(android.util.Base64.decode(lastCallback().getString("data"), 0), StandardCharsets.UTF_8));
        host.call("wn2FileRead", "{\"path\":\"relative:none.txt\",\"encoding\":\"UTF-8\",\"useIndicator\":\"N\",\"callback\":\"cb\"}");
        assertEquals("FILE NOT FOUND ERROR", lastCallback().getString("error"));

        // The wnFileIo read passes the JSON result single-quoted and the file text as a third,
        // double-quoted argument of WNCBFileIo.
        host.call("wnFileIoReadFile", "{\"name\":\"/a.txt\",\"encode\":\"UTF-8\",\"cb_func\":\"cbf\"}");
        String page = host.page.get(host.page.size() - 1);
        assertTrue(page, page.startsWith("javascript:WNCBFileIo(cbf, '{\"status\":\"SUCCESS\"") && page.endsWith(", \"héllo\");"));
        host.call("wnFileIoReadFile", "{\"name\":\"/none.txt\",\"encode\":\"UTF-8\",\"cb_func\":\"cbf\"}");
        assertTrue(host.page.get(host.page.size() - 1).contains("FILE NOT FOUND ERROR"));
    }

    @Test
    public void writesTextOrBase64ButNotIntoTheResourceArea() throws Exception {
        // Base64 "AAEC" decodes to the three bytes 0, 1, 2, so size is 3.
        host.call("wn2FileWrite", "{\"path\":\"relative:w.bin\",\"contents\":\"AAEC\",\"encoding\":\"base64\",\"useIndicator\":\"Y\",\"callback\":\"cb\"}");
        assertEquals(3, lastCallback().getInt("size"));
        assertArrayEquals(new byte[] {0, 1, 2}, Files.readAllBytes(new File(files, "w.bin").toPath()));
        host.call("wn2FileWrite", "{\"path\":\"asset:w.txt\",\"contents\":\"x\",\"encoding\":\"UTF-8\",\"useIndicator\":\"N\",\"callback\":\"cb\"}");
        assertEquals("FAIL", lastCallback().getString("status"));

        assertEquals("SUCCESS", status("wnFileIoWriteFile", "{\"name\":\"/t.txt\",\"encode\":\"UTF-8\",\"data\":\"text\"}"));
        assertEquals("text", read(new File(files, "t.txt")));
        // A name climbing out of the files folder is refused with the write error.
        assertEquals("FILEIO WRITE ERROR", status("wnFileIoWriteFile", "{\"name\":\"/../t.txt\",\"encode\":\"UTF-8\",\"data\":\"text\"}"));
    }

    @Test
    public void copiesAFolderWithProgressAndFinishAndHonoursOverwrite() throws Exception {
        write("src/a.txt", "aaa");
        write("src/sub/b.txt", "bb");
        // src holds 3 + 2 = 5 bytes. The call returns PROCESSING at once, progress goes
        // single-quoted to prog, and the finish callback, last on the page, reports the tree as
        // DIR.
        assertEquals("PROCESSING", status("wn2FileCopy", copyArguments("relative:src", "relative:dst", "N") + "}"));
        assertTrue(host.page.stream().anyMatch(script -> script.startsWith("javascript:prog('")));
        JSONObject finish = lastCallback();
        assertEquals("SUCCESS", finish.getString("status"));
        assertEquals("DIR", finish.getString("type"));
        assertEquals("bb", read(new File(files, "dst/sub/b.txt")));
        assertEquals("aaa", read(new File(files, "dst/a.txt")));

        // Copying onto the now existing dst with overwrite N fails only in the finish callback,
        // while a missing source fails already in the returned status.
        host.call("wn2FileCopy", copyArguments("relative:src", "relative:dst", "N") + "}");
        assertEquals("FAIL", lastCallback().getString("status"));
        assertEquals("FAIL", status("wn2FileCopy", copyArguments("relative:none", "relative:dst2", "Y") + "}"));

        assertEquals("SUCCESS", status("wnFileIoCopy", "{\"source\":\"/src/a.txt\",\"destination\":\"/c.txt\",\"overwrite\":\"N\",\"option\":\"FILE\"}"));
        assertEquals("aaa", read(new File(files, "c.txt")));
        assertTrue(status("wnFileIoCopy", "{\"source\":\"/src\",\"destination\":\"/dst\",\"overwrite\":\"N\",\"option\":\"DIR\"}")
                .contains("ALREADY EXIST"));
    }

    @Test
    public void copiesIntoTheResourceAreaOnlyWithPermissionAndReadsListsAndDescribesIt() throws Exception {
        write("r.txt", "res");
        // The asset area accepts a copy only when permission is RESOURCE; without it the call
        // fails at once.
        assertEquals("FAIL", status("wn2FileCopy", copyArguments("relative:r.txt", "asset:r.txt", "Y") + "}"));
        host.call("wn2FileCopy", copyArguments("relative:r.txt", "asset:r.txt", "Y") + ",\"permission\":\"RESOURCE\"}");
        assertEquals("asset", lastCallback().getString("alias"));

        host.call("wn2FileRead", "{\"path\":\"asset:r.txt\",\"encoding\":\"UTF-8\",\"useIndicator\":\"N\",\"callback\":\"cb\"}");
        assertEquals("\"res\"", lastCallback().getString("data"));
        // Index 0 relies on r.txt being the only entry in the asset area for this test.
        JSONObject listed = call("wn2FileList", "{\"path\":\"asset:\"}").getJSONArray("list").getJSONObject(0);
        assertEquals("r.txt", listed.getString("name"));
        assertEquals("asset", listed.getString("alias"));
        assertEquals("SUCCESS", status("wn2FileInfo", "{\"path\":\"asset:r.txt\"}"));
    }

    @Test
    public void movesFilesAndFolders() throws Exception {
        File source = write("a.txt", "moved");
        // The folder "to" doesn't exist yet, so the move must create it; the source must be gone
        // afterwards.
        host.call("wn2FileMove", copyArguments("relative:a.txt", "relative:to/a.txt", "N") + "}");
        assertEquals("FILE", lastCallback().getString("type"));
        assertFalse(source.exists());
        assertEquals("moved", read(new File(files, "to/a.txt")));

        assertEquals("SUCCESS", status("wnFileIoMove", "{\"source\":\"/to\",\"destination\":\"/again\",\"overwrite\":\"N\",\"option\":\"DIR\"}"));
        assertFalse(new File(files, "to").exists());
        assertEquals("moved", read(new File(files, "again/a.txt")));
        // After the folder move above, /to no longer exists, so a second move reports the missing
        // source even with overwrite Y.
        assertEquals("MOVE SOURCE DO NOT EXIST", status("wnFileIoMove", "{\"source\":\"/to\",\"destination\":\"/x\",\"overwrite\":\"Y\",\"option\":\"DIR\"}"));
    }

    @Test
    public void describesFilesAndFolders() throws Exception {
        write("dir/a.txt", "12345");
        JSONObject info = call("wn2FileInfo", "{\"path\":\"relative:dir/a.txt\"}");
        assertEquals("SUCCESS", info.getString("status"));
        // Size comes back as a string, here the 5 bytes of "12345"; for a folder, the wnFileIo
        // form counts its entries, giving 1.
        assertEquals("5", info.getString("size"));

        assertEquals("5", call("wnFileIoInfo", "{\"name\":\"/dir/a.txt\",\"option\":\"FILE\"}").getString("file_size"));
        assertEquals("1", call("wnFileIoInfo", "{\"name\":\"/dir\",\"option\":\"DIR\"}").getString("subfile_count"));
        assertEquals("FILE/DIR IS NOT EXIST", status("wnFileIoInfo", "{\"name\":\"/none\",\"option\":\"FILE\"}"));
    }

    @Test
    public void listsAFolder() throws Exception {
        write("dir/a.txt", "a");
        new File(files, "dir/sub").mkdir();
        JSONObject listed = call("wn2FileList", "{\"path\":\"relative:dir\"}");
        // length counts files and folders alike, so a.txt and sub give "2", while the wnFileIo DIR
        // listing counts only the folder sub.
        assertEquals("2", listed.getString("length"));
        assertEquals("FAIL", status("wn2FileList", "{\"path\":\"relative:none\"}"));

        JSONObject dirs = call("wnFileIoList", "{\"name\":\"/dir\",\"option\":\"DIR\"}");
        assertEquals("1", dirs.getString("dir_count"));
        assertEquals("sub", dirs.getJSONArray("dir_list").getJSONObject(0).getString("dir_name"));
        assertEquals("FILE/DIR IS NOT EXIST", status("wnFileIoList", "{\"name\":\"/none\",\"option\":\"FILE\"}"));
    }

    @Test
    public void encryptsAndDecryptsAFileInPlaceButLeavesAPlainFile() throws Exception {
        File file = write("secret.txt", "secret text");
        // Encryption rewrites the same file, so the plain text must no longer appear in it.
        host.call("wn2EncryptFile", file.getPath());
        assertFalse(read(file).contains("secret text"));
        assertEquals(true, host.call("wn2DecryptFile", file.getPath()));
        assertEquals("secret text", read(file));

        // The file is plain again, and its 11 bytes are too few to hold the IV, so decryption
        // refuses and keeps the text.
        assertEquals(false, host.call("wn2DecryptFile", file.getPath()));
        assertEquals("secret text", read(file));
    }

    @Test
    public void picksFilesForThePageOrReportsACancel() throws Exception {
        File first = write("one.txt", "1");
        File second = write("two.txt", "2");
        assertEquals("PROCESSING", status("wn2FilePicker", "{\"callback\":\"picked\"}"));
        // The plain path is served as a content: Uri and so is copied into the cache folder under
        // its own name, while the file: Uri comes back as its path unchanged.
        host.pick(first.getPath(), "file://" + second.getPath());
        JSONObject result = lastCallback();
        assertEquals("SUCCESS", result.getString("status"));
        File copied = new File(result.getJSONArray("result").getJSONObject(0).getString("fullpath"));
        assertEquals(new File(host.activity.getCacheDir(), "one.txt"), copied);
        assertEquals("1", read(copied));
        assertEquals(second.getPath(), result.getJSONArray("result").getJSONObject(1).getString("fullpath"));

        host.call("wn2FilePicker", "{\"callback\":\"picked\"}");
        // pick with no items answers the picker with a cancel, which the page receives as the
        // error "cancel".
        host.pick();
        assertEquals("cancel", lastCallback().getString("error"));
    }
}
