/*
 * Application entry point: keeps a static instance, initialises the app's SDKs and helpers in a
 * fixed order in onCreate, some only in the main process, and gives WebView a per-process data
 * directory on Android P and later. It also registers an activity lifecycle callback and exposes
 * shared singletons, an image URL with fixed request headers, and simple settings for gaid, a
 * local APK path and the user locale.
 */
package in.ixvedor.source;

import common.log.core.Logger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.firebase.FirebaseApp;

import in.ixvedor.source.activity.h5.SonicRuntimeImpl;
import in.ixvedor.source.ad.AdHelper;
import in.ixvedor.source.ad.AdInitializer;
import in.ixvedor.source.sns.AppConfigManager;
import in.ixvedor.source.d.ApiClient;
import in.ixvedor.source.download.DownloadHelper;
import in.ixvedor.source.language.LanguageUtil;
import in.ixvedor.source.util.AppBootstrap;
import in.ixvedor.source.util.DeviceInfo;
import in.ixvedor.source.util.DisplayUtil;
import in.ixvedor.source.util.PackageChecker;
import in.ixvedor.source.phone.AppInstallManager;
import in.ixvedor.source.phone.entity.DomainItem;

import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until then.
     */
    private static App app;
    /**
     * Null until setGaid is called from elsewhere.
     */
    private String gaid;
    private String localApkPath;

    static {
        // Runs once when the class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public static synchronized App getInstance() {
        return app;
    }


    /**
     * Wraps the URL so Glide sends the device user agent and a fixed Referer header with the image
     * request.
     */
    public GlideUrl getDefaultUrl(String url) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("User-Agent", DeviceInfo.getUserAgent());
        builder.addHeader("Referer", "https://www.referrer.example");
        return new GlideUrl(url, builder.build());
    }

    public AdHelper getADHelper() {
        return AdHelper.getInstance(this);
    }

    public ApiClient getDataInBuzz() {
        return ApiClient.getInstance(this);
    }

    /**
     * Init web view.
     */
    private void initWebView() {
        // From API 28 processes may not share a WebView data directory, so each non-main process
        // gets its own suffix; the main process keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
                Logger.info("initWebView, processName:" + processName);
            }
        }
    }

    /**
     * Gets process name.
     *
     * @param context the context
     * @return the process name
     */
    public String getProcessName(Context context) {
        // Returns null when context is null or when no running process matches this pid.
        if (context == null) {
            return null;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }

    public DownloadHelper getDownloadHelper() {
        return DownloadHelper.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below so they can already use getInstance.
        app = this;

        AppBootstrap.init();

        ApiClient.init(this);

        FirebaseApp.initializeApp(this);

        AdInitializer.init(this);

        Logger.init(false, "Newslog");

        DisplayUtil.init(this);

        // Sonic is set up only when g.g() returns false, using a runtime bound to this Application
        // and a config from c_2.b_2.
        if (!com.tencent.sonic.sdk.g.g()) {
            SonicRuntimeImpl sonicRuntime = new SonicRuntimeImpl(this);
            com.tencent.sonic.sdk.c_2 config = new com.tencent.sonic.sdk.c_2.b_2().a();
            com.tencent.sonic.sdk.g.a(sonicRuntime, config);
        }

        // init appconfig
        AppConfigManager.getInstance().init(this);

        // Main-process-only setup; a null process name fails this check and is treated as a
        // non-main process.
        if (this.getPackageName().equals(this.getProcessName(this))) {
            AdHelper.init(this);

            AppInstallManager.init(this);
			LanguageUtil.init(this);
        }

        DownloadHelper.init(this);

        // Runs during onCreate, before any WebView can be created in this process.
        initWebView();
        listenActivityLifecycle();
    }

    /**
     * Only logs a warning; the list is not read.
     */
    public void updateDomainRouter(List<DomainItem> domainList) {
        Logger.warn("updateDomainRouter");
    }

    private void listenActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation is the only lifecycle event passed on; the other callbacks are empty.
                AppInstallManager.onActivityEnter(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only on emulated processes, not on production devices.
        DownloadHelper.getInstance(this).release();
        super.onTerminate();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * Gets user locale.
     *
     * @return the user locale
     */
    public String getUserLocale() {
        // A language chosen in the app config wins; otherwise the default locale from
        // PackageChecker is used.
        String langSelected = AppConfigManager.getInstance().getSelectedLanguage();
        if (!TextUtils.isEmpty(langSelected)) {
            return langSelected;
        }

        return PackageChecker.getDefaultLocale(this);
    }

    public String getLocalApkPath() {
        return localApkPath;
    }

    public void setLocalApkPath(String localApkPath) {
        this.localApkPath = localApkPath;
    }

}
