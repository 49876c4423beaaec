/*
 * Keeps a cache folder under the app's private files directory and works on the files in it: it
 * builds paths there, checks a file's MD5, and makes a file readable by every process. init must
 * run first, because until then downloadDir is null and buildFilePath gives a bare file name with
 * no folder in front.
 */
package com.pelnotra.yomobads.utils;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The file cache where ad videos and apps are downloaded.
 */
public class FileUtils {
    /**
     * Set only by init.
     */
    private static File downloadDir;

    /**
     * Must run after AppContextHolder.init.
     */
    public static void init() {
        Application application = AppContextHolder.getApplication();
        downloadDir = new File(application.getFilesDir(), "pelnotra_ads");
        // mkdirs returns false when the folder already exists, so the result is ignored and a
        // repeated init leaves the folder as it is.
        downloadDir.mkdirs();
    }

    public static String buildFilePath(String fileName) {
        return new File(downloadDir, fileName).getPath();
    }

    /**
     * Compares the file's MD5 with the given hex digest, ignoring case. A file that can't be read
     * does not match.
     */
    public static boolean checkMd5(String filePath, String md5) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time, so a large video is hashed without being loaded whole.
            byte[] buffer = new byte[8192];
            int read;

            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }

            StringBuilder hex = new StringBuilder();

            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits with a leading zero, so 0x0a gives
                // "0a" and the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }

            // A null md5 also gives false, because equalsIgnoreCase(null) is false.
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The media player may read the file from another process, so the cached file is made
     * readable to all.
     */
    public static void prepare(String filePath) {
        // The false argument clears owner-only, so every user gets read access; the boolean result
        // is not checked.
        new File(filePath).setReadable(true, false);
    }
}
