/*
 * Singleton wrapper over the private "app_info_lang" SharedPreferences file, offering int reads
 * and writes. LanguageUtil uses it to keep the chosen language type under "save_language".
 */
package in.ixvedor.source.language;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {

    private static LanguagePrefs instance;
    private SharedPreferences preferences;

    private LanguagePrefs(Context context) {
        this.preferences = context.getSharedPreferences(
                "app_info_lang",
                Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; contexts passed on later calls are ignored.
     */
    public static LanguagePrefs getInstance(Context context) {

        if (instance == null) {
            instance = new LanguagePrefs(context);
        }

        return instance;
    }

    public void saveInt(String key, int value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply() writes to disk in the background, but the in-memory value is updated at once, so
        // a getInt right after sees the new value.
        editor.apply();
    }

    public int getInt(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }
}
