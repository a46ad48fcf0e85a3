package in.ixvedor.source.sns;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import common.log.core.Logger;
import in.ixvedor.source.App;
import in.ixvedor.source.c.BaseUser;
import in.ixvedor.source.d.ApiClient;
import in.ixvedor.source.language.LanguagePrefs;
import in.ixvedor.source.phone.entity.DomainItem;
import in.ixvedor.source.storage.PreferenceStore;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the signed-in user across restarts, answers the chosen language and syncs the app config
 * from the server, whose media domains set the app's domain router.
 */
public class AppConfigManager {
    private static final String PREFS = "app_config";
    private static AppConfigManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private Context context;
    private BaseUser baseUser;

    static class AppConfig {
        @SerializedName("media_domains")
        List<DomainItem> mediaDomains;
    }

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /**
     * Reads the stored user, then starts a config sync.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        String json = PreferenceStore.getString(this.context, PREFS, "base_user", "");
        baseUser = TextUtils.isEmpty(json) ? null : gson.fromJson(json, BaseUser.class);
        syncConfig(this.context);
    }

    /**
     * The language LanguageUtil.setLanguage chose: "en" for 1, "id" for 2; null while the app
     * follows the system (0). Like LanguageUtil, any other value means English.
     */
    public String getSelectedLanguage() {
        int languageType = LanguagePrefs.getInstance(context).getInt("save_language", 0);
        if (languageType == 0) {
            return null;
        }
        return languageType == 2 ? "id" : "en";
    }

    /**
     * The signed-in user, or null.
     */
    public BaseUser getCurrentUser() {
        return baseUser;
    }

    public BaseUser getBaseUser() {
        return baseUser;
    }

    /**
     * Keeps the user, who now holds the app server's access token, as the signed-in user.
     */
    public void login(Context context, BaseUser user) {
        Logger.info("login " + user);
        setBaseUser(context, user);
    }

    /**
     * Null signs the user out.
     */
    public void setBaseUser(Context context, BaseUser user) {
        baseUser = user;
        PreferenceStore.putString(context, PREFS, "base_user", user == null ? "" : gson.toJson(user));
    }

    /**
     * Fetches the app config in the background and hands its media domains to the app.
     */
    public void syncConfig(Context context) {
        Request request = new Request.Builder().url(ApiClient.getBaseUrl() + "v1/config/").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn("syncConfig failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        Logger.warn("syncConfig failed: HTTP " + r.code());
                        return;
                    }
                    AppConfig config = gson.fromJson(r.body().string(), AppConfig.class);
                    App.getInstance().updateDomainRouter(config.mediaDomains);
                }
            }
        });
    }
}
