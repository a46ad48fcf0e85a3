package in.ixvedor.source.phone;

import android.app.Activity;
import android.content.Context;

import common.log.core.Logger;
import in.ixvedor.source.App;
import in.ixvedor.source.util.DeviceInfo;

import java.io.File;

/**
 * Keeps a copy of the installed apk in the cache folder that the FileProvider shares ("apk/"), so
 * a share can attach the app itself, and tells the app where it is.
 */
public class AppInstallManager {
    public static void init(Context context) {
        new Thread(() -> ensureApkCopy(context), "apk-copy").start();
    }

    /**
     * Each new screen checks that the copy is still there, since the system may clear the cache.
     */
    public static void onActivityEnter(Activity activity) {
        String path = App.getInstance().getLocalApkPath();
        if (path == null || !new File(path).exists()) {
            init(activity.getApplicationContext());
        }
    }

    private static synchronized void ensureApkCopy(Context context) {
        File copy = new File(context.getCacheDir(), "apk/" + context.getPackageName() + ".apk");
        File source = new File(context.getApplicationInfo().sourceDir);
        try {
            if (!copy.exists() || copy.length() != source.length()) {
                DeviceInfo.copyFile(source.getPath(), copy.getPath());
            }
            App.getInstance().setLocalApkPath(copy.getAbsolutePath());
        } catch (Exception e) {
            Logger.warn("apk copy failed: " + e);
        }
    }
}
