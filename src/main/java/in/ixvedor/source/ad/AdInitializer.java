package in.ixvedor.source.ad;

import android.content.Context;

import in.ixvedor.source.App;
import in.ixvedor.source.storage.PreferenceStore;

import java.util.UUID;

/**
 * Stand-in for the ad SDK start-up and the advertising-id service: no ad service is reached. The
 * advertising id is a random UUID made once per install and kept, and the app gets it as its gaid.
 */
public class AdInitializer {
    public static void init(Context context) {
        String gaid = PreferenceStore.getString(context, "ad_prefs", "advertising_id", "");
        if (gaid.isEmpty()) {
            gaid = UUID.randomUUID().toString();
            PreferenceStore.putString(context, "ad_prefs", "advertising_id", gaid);
        }
        App.getInstance().setGaid(gaid);
    }
}
