package in.ixvedor.source.download;

import android.content.Context;

/**
 * The process's download helper; release drops it, so the next getInstance makes a new one.
 */
public class DownloadHelper {
    private static DownloadHelper instance;

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void release() {
        synchronized (DownloadHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
