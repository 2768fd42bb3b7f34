/*
 * Copies a file or a whole folder tree on its own thread and, for a move, deletes the source only
 * after the copy has finished without error. run first refuses an existing destination unless
 * overwrite is "Y". It then sums the source size, so that progress is a share of the whole tree,
 * and copies recursively. Every callback is made on this copy thread, not the UI thread. readSize
 * keeps growing across all files of one run, so each instance serves a single copy.
 */
package m.client.library.addon.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import m.client.android.library.core.utils.FileIoUtil;

/**
 * 파일 또는 디렉토리(하위 전체)를 별도 스레드에서 복사/이동 <br/>
 * 진행 상황과 결과는 CopyCallBack으로 전달
 */
public class AsyncCopyManager extends Thread {

    public interface CopyCallBack {
        void onFail(String errType, Exception e);

        void onSuccess(boolean isFile);

        void onProgress(String source, String destination, int totalSize, int readSize, int remainingSize, int percentage);
    }

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private final String srcPath;
    private final String dstPath;
    private final int bufferSize;
    private final CopyCallBack callBack;
    private final String isOverwrite;
    private final boolean isMove;
    private int totalSize;
    private int readSize;

    /** bufferSize 가 0 이하이면 기본 크기 사용 */
    public AsyncCopyManager(Context context, String srcPath, String dstPath, int bufferSize, CopyCallBack callBack, String isOverwrite, boolean isMove) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        // A zero or negative size is replaced by 8192. A zero-length buffer would make each read
        // return 0 and never reach end of stream, and a negative one can't be allocated.
        this.bufferSize = bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE;
        this.callBack = callBack;
        this.isOverwrite = isOverwrite;
        this.isMove = isMove;
    }

    @Override
    public void run() {
        File source = new File(srcPath);
        File destination = new File(dstPath);
        // Only the exact string "Y" allows overwriting; null, "y" or "N" fail here, before
        // anything is read or written.
        if (destination.exists() && !"Y".equals(isOverwrite)) {
            callBack.onFail("DESTINATION ALREADY EXIST", new IOException(dstPath + " already exists"));
            return;
        }
        // Taken before copying because a move deletes the source afterwards, when isFile would
        // report false.
        boolean isFile = source.isFile();
        try {
            // A missing source sizes as 0 here, then fails in copy when it is opened, and is
            // reported as "IO ERROR".
            totalSize = (int) sizeOf(source);
            copy(source, destination);
        } catch (IOException e) {
            callBack.onFail("IO ERROR", e);
            return;
        }
        if (isMove) {
            FileIoUtil.removeDir(srcPath);
        }
        callBack.onSuccess(isFile);
    }

    private long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += sizeOf(child);
        }
        return size;
    }

    private void copy(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            if (!destination.isDirectory() && !destination.mkdirs()) {
                throw new IOException("Can't create " + destination);
            }
            for (File child : source.listFiles()) {
                copy(child, new File(destination, child.getName()));
            }
            return;
        }
        File parent = destination.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        byte[] buffer = new byte[bufferSize];
        // The input is opened first, so a missing source fails before the destination file is
        // created or truncated.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                readSize += read;
                // Multiplying as long keeps readSize * 100 from overflowing int. With 5 bytes in
                // total and 3 read, 300 / 5 gives 60. A total of 0 counts as complete instead of
                // dividing by zero.
                int percentage = totalSize == 0 ? 100 : (int) (readSize * 100L / totalSize);
                callBack.onProgress(source.getPath(), destination.getPath(), totalSize, readSize, totalSize - readSize, percentage);
            }
        }
    }
}
