/*
 * Stores each flush as one line of the agent's event file, hands the stored lines to an upload,
 * and, as an Uploader.UploadListener, deletes the file when told that an upload succeeded. write
 * appends and then tells the FileStoreListener, and readPending returns every non-empty line.
 * fileName must be set before any of these runs, because the file path is built from it.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.util.Base64;

import com.elsavia.tool.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The agent's event file: each flush appends one encrypted line, an upload reads the lines, and the
 * file is deleted once they were uploaded.
 */
public class FileStore implements Uploader.UploadListener {

    /**
     * Told when a flush was saved and waits for upload.
     */
    public interface FileStoreListener {
        void onReady();
    }

    /**
     * Told after each successful write; while null, nobody is told.
     */
    FileStoreListener listener;
    String fileName;
    final EventCipher cipher;
    private final File dir;

    public FileStore(Context context, Settings settings) {
        // A tagent folder in the app's private files, created by the first write that needs it.
        dir = new File(context.getFilesDir(), "tagent");
        cipher = new EventCipher(settings.secret);
    }

    private File file() {
        return new File(dir, fileName);
    }

    public boolean write(byte[] data) {
        FileOutputStream out = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // true appends, so earlier flushes stay in the file until reportMonitor removes it.
            out = new FileOutputStream(file(), true);
            out.write(data);
            // The newline ends each record and readPending splits on it, so data must hold no
            // newline of its own; the cipher's NO_WRAP Base64 never does.
            out.write('\n');
            out.flush();
        } catch (Exception e) {
            LogUtil.d("FileStore", "write fail " + e);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) { //NOSONAR
            }
        }
        // Reached only after the data and newline were written and the stream closed; a failed
        // write returns false without telling the listener.
        if (listener != null) {
            listener.onReady();
        }
        return true;
    }

    /**
     * The saved lines not uploaded yet, oldest first.
     */
    public List<String> readPending() {
        List<String> lines = new ArrayList<>();
        File file = file();
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // A read error ends the loop, and the lines read before it are still returned.
            LogUtil.d("FileStore", "read fail " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) { //NOSONAR
            }
        }
        return lines;
    }

    /**
     * The lines read were uploaded: upload and flush run on one thread, so nothing was added since.
     */
    @Override
    public void reportMonitor(int lineCount) {
        // The whole file goes; a failed delete is only logged, so its lines stay for readPending.
        if (!file().delete()) {
            LogUtil.d("FileStore", "delete uploaded file fail");
        }
    }

    /**
     * Encrypts a flush with AES, its key the MD5 of the settings' secret, into one Base64 line.
     */
    static class EventCipher {
        private final String secret;

        EventCipher(String secret) {
            this.secret = secret;
        }

        public String encrypt(String content) {
            try {
                // MD5 gives 16 bytes, so the key is AES-128; it is derived again on every call.
                byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                // NO_WRAP keeps the Base64 free of line breaks, so one flush stays one line of the
                // file.
                return Base64.encodeToString(aes.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.d("FileStore", "encrypt fail " + e);
                // Any failure yields an empty string instead of an exception.
                return "";
            }
        }
    }
}
