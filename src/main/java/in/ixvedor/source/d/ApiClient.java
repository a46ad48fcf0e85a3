package in.ixvedor.source.d;

import in.ixvedor.source.App;
import in.ixvedor.source.data.network.bean.ServerResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Client of the app's own server calls (the push token upload), on the feed server whose base URL
 * the system property feed.base.url sets.
 */
public class ApiClient {
    private static ApiClient instance;
    private final Service service;

    interface Service {
        @FormUrlEncoded
        @POST("v1/push/token/")
        Observable<ServerResponse> sendFcmId(@Field("gaid") String gaid, @Field("fcm_id") String fcmId, @Field("pkg") String pkg);
    }

    private ApiClient() {
        service = new Retrofit.Builder().baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Service.class);
    }

    /**
     * The one base-URL setting of the app's server calls, NetworkClient's included.
     */
    public static String getBaseUrl() {
        return System.getProperty("feed.base.url", "https://api.feedhub.example/");
    }

    public static void init(App app) {
        getInstance(app);
    }

    public static synchronized ApiClient getInstance(App app) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Observable<ServerResponse> sendFcmId(String gaid, String fcmId, String pkg) {
        return service.sendFcmId(gaid, fcmId, pkg).subscribeOn(Schedulers.io());
    }
}
