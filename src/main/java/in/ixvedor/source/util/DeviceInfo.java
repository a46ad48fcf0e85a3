package in.ixvedor.source.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import common.log.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Device facts for requests (the user agent) and the files the app saves and shares.
 */
public class DeviceInfo {
    private static String userAgent;

    public static void init() {
        userAgent = "InBuzz/1.0.2 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            init();
        }
        return userAgent;
    }

    /**
     * The last path segment of the url without query or fragment, e.g. "a/b/clip.mp4?x=1" gives
     * "clip.mp4"; a url ending in "/" gives its hash code.
     */
    public static String getFileName(String url) {
        String path = url.split("[?#]", 2)[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }

    /**
     * Null when external storage is not available.
     */
    public static String getSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            copy(in, dst);
        }
    }

    /**
     * Returns false, after logging, when the resource cannot be copied.
     */
    public static boolean copyRawResource(Context context, int resId, String path) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            copy(in, path);
            return true;
        } catch (Exception e) {
            Logger.error("copyRawResource " + resId + ": " + e);
            return false;
        }
    }

    private static void copy(InputStream in, String dst) throws IOException {
        File parent = new File(dst).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean isVideo(String url) {
        String name = getFileName(url).toLowerCase(Locale.US);
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".webm") || name.endsWith(".mkv")
                || name.endsWith(".mov");
    }
}
