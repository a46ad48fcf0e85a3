package in.ixvedor.source.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * The language of the device's own setting, whatever language the app has chosen.
 */
public class PackageChecker {
    public static String getDefaultLocale(Context context) {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }
}
