package in.ixvedor.source.ad;

import android.content.Context;

/**
 * Stand-in for the ad network's helper: the ad SDK is not part of this build, so it shows no ads;
 * it only keeps the one instance the app hands out.
 */
public class AdHelper {
    private static AdHelper instance;

    private AdHelper() {
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }
}
