/*
 * Applies the user's chosen UI locale, stored as an int in LanguagePrefs, to the app's resources.
 * init must run once before getInstance or any static helper, or getInstance throws
 * IllegalStateException. setLanguage stores the choice, reapplies it to the held context's
 * resources, and posts a LanguageChangedEvent on the default EventBus. wrapContext wraps a base
 * context: on API 24+ it builds a new context with createConfigurationContext, and on older
 * versions it updates the held resources in place.
 */
package in.ixvedor.source.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import a.c.a.a_2;

import org.greenrobot.eventbus.EventBus;

public class LanguageUtil {

    private static LanguageUtil instance;
    private Context context;

    private LanguageUtil(Context context) {

        this.context = context;
    }

    /**
     * Double-checked creation: only the first context passed is kept, and later calls do nothing.
     */
    public static void init(Context context) {

        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil(context);
                }
            }
        }
    }

    private Locale getLanguageLocale() {
        // 0: follow system, 1: English, 2: Indonesian
        int languageType = LanguagePrefs.getInstance(context).getInt("save_language", 0);

        Locale locale;
        // Any stored value outside 0..2, for example 5, falls back to English, the same result as
        // 1.
        if (languageType == 0) {
            locale = getSystemLocale();
            a_2.c( "getLanguageLocale, languageType:" + languageType + ", sysLocale:" + locale);
        } else if (languageType == 1) {
            locale = Locale.ENGLISH;
            a_2.c( "getLanguageLocale, languageType:" + languageType + ", locale:" + locale);
        } else if (languageType == 2) {
            // Indonesian uses the language code "in" with region ID.
            locale = new Locale("in", "ID");
            a_2.c( "getLanguageLocale, languageType:" + languageType + ", locale:" + "id");
        } else {
            //  default
            locale = Locale.ENGLISH;
            a_2.c( "getLanguageLocale, other languageType:" + languageType + ", locale:" + locale);
        }

        return locale;
    }

    public void applyLocale() {

        Locale locale = getLanguageLocale();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        // setLocale exists only from API 17, so older versions assign the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // Pushes the changed configuration into these Resources, so later string lookups resolve
        // in the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24+ the first entry of the default locale list is the user's top preference.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public void setLanguage(int languageType) {
        // The value must be saved first, because applyLocale reads it back from the preferences.
        LanguagePrefs.getInstance(context).saveInt("save_language", languageType);
        LanguageUtil.getInstance().applyLocale();
        EventBus.getDefault().post(new LanguageChangedEvent(languageType));
    }

    public static LanguageUtil getInstance() {

        if (instance == null) {
            throw new IllegalStateException("You must init LanguageUtil first");
        }

        return instance;
    }

    /**
     * Any exception, including the IllegalStateException when init was skipped, is logged, and the
     * unchanged context is returned.
     */
    public static Context wrapContext(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return wrapWithLocale(context);
            } else {
                LanguageUtil.getInstance().applyLocale();
                return context;
            }
        } catch (Exception e) {
            a_2.c(e.getLocalizedMessage());
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context wrapWithLocale(Context context) {
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        Locale locale = LanguageUtil.getInstance().getLanguageLocale();

        a_2.c("createConfigurationResources, locale:" + locale);

        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }
}
