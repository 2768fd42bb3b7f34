/*
 * Encrypts a file's content in place with AES-GCM, restores it, and turns a picked Uri into a
 * readable file path. encFile stores a fresh 12-byte IV ahead of the ciphertext and its 128-bit
 * tag, and decFile reads the IV back from those first bytes, so the two must keep the same layout
 * and key. getPath copies content: Uris into the cache folder so callers always get a plain file
 * path.
 */
package m.client.library.addon.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;

/**
 * 파일 암호화/복호화, 파일 선택 결과(Uri)의 경로 변환
 */
public class FileUtil {
    // 암호화 파일 형식: IV(12 bytes) + AES/GCM 암호문(인증 태그 포함)
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecretKeySpec KEY = new SecretKeySpec("WN-File-Addon-K1".getBytes(StandardCharsets.US_ASCII), "AES");

    /** 파일 내용을 암호화하여 같은 경로에 저장 */
    public static void encFile(String path) {
        byte[] plain = IOUtils.getBytesFromFile(path);
        if (plain == null) {
            return;
        }
        try {
            // A new random IV on each call means encrypting the same text twice gives different
            // bytes. An 11-byte file grows to 12 + 11 + 16 = 39 bytes.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            IOUtils.write2File(path, out);
        } catch (GeneralSecurityException e) {
            PLog.printTrace(e);
        }
    }

    /** encFile로 암호화된 파일을 원래 내용으로 복원. 없거나 이 형식이 아니면 false, 파일은 그대로 */
    public static boolean decFile(String path) {
        byte[] data = IOUtils.getBytesFromFile(path);
        // Fewer than 12 bytes can't hold the IV, so such data, for example an 11-byte plain text,
        // is refused before any decryption.
        if (data == null || data.length < IV_LENGTH) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // GCM checks the tag before giving out plaintext, so a plain or altered file throws
            // here and is left untouched. The file is rewritten only when the check passes.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return "OK".equals(IOUtils.write2File(path, plain));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** 선택된 Uri의 파일 경로. content: Uri는 캐시 폴더에 복사한 경로, 읽지 못하면 null */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        // getName drops any folder parts of the display name, which keeps the copy directly inside
        // the cache folder. A later pick with the same name replaces the earlier copy.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            PLog.printTrace(e);
            return null;
        }
        return copy.getPath();
    }
}
