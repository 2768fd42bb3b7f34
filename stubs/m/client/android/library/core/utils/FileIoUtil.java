// Stand-in for the app framework's file helpers of the wnFileIo* calls (the framework is served by
// no registry): names are taken under the app's files folder.
package m.client.android.library.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileIoUtil {
    public static String getRootPath() {
        return IOUtils.filesRoot;
    }

    public static String readFile(String path, String encode) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), encode);
    }

    public static boolean writeFile(String path, String data) {
        return "OK".equals(IOUtils.write2File(path, data.getBytes()));
    }

    public static boolean copyFile(String source, String destination, String overwrite) throws IOException {
        File target = new File(destination);
        if (target.exists() && !"Y".equals(overwrite)) {
            return false;
        }
        Files.copy(new File(source).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    public static boolean copyFiles(String source, String destination, String overwrite) throws IOException {
        File target = new File(destination);
        if (target.exists() && !"Y".equals(overwrite)) {
            return false;
        }
        target.mkdirs();
        for (File file : new File(source).listFiles()) {
            String to = new File(target, file.getName()).getPath();
            if (file.isDirectory()) {
                copyFiles(file.getPath(), to, "Y");
            } else {
                copyFile(file.getPath(), to, "Y");
            }
        }
        return true;
    }

    public static void removeFile(String path) {
        new File(path).delete();
    }

    public static void removeDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                removeDir(child.getPath());
            }
        }
        new File(path).delete();
    }
}
