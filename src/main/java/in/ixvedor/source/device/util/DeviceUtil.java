package in.ixvedor.source.device.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The id of this device for this app (Settings.Secure.ANDROID_ID).
 */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
