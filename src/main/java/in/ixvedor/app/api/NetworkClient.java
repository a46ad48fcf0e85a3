/*
 * Lazily built singleton that wires OkHttp, Gson and Retrofit into a NewsApi, wraps it in a
 * NewsRepository, and exposes the four calls as Observables scheduled on the io scheduler.
 * getInstance creates the object once under a lock; the constructor runs setupRetrofit before
 * DeviceInfo.init, and every public call goes through the repository built there.
 */
package in.ixvedor.app.api;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.ixvedor.app.api.service.NewsApi;
import in.ixvedor.app.api.service.repository.NewsRepository;
import in.ixvedor.app.data.network.entity.ContentItem;
import in.ixvedor.app.data.network.entity.NewsItem;
import in.ixvedor.app.data.network.entity.NewsResult;
import in.ixvedor.source.d.ApiClient;
import in.ixvedor.source.util.DeviceInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {
    private static NetworkClient instance;
    private NewsApi api;
    private NewsRepository repository;
    private Retrofit retrofit;
    /**
     * Read once when the class is initialised and never reassigned, so every Retrofit built here
     * uses that first value.
     */
    private static String baseUrl = ApiClient.getBaseUrl();

    private NetworkClient(Context context) {
        init();
    }

    public static synchronized NetworkClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkClient(context);
        }
        return instance;
    }

    private void init() {
        setupRetrofit();
        DeviceInfo.init();
    }

    private void setupRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, write and connect each time out after 30 seconds.
        builder.readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).connectTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Gson gson = new GsonBuilder().create();
        // The RxJava2 adapter lets NewsApi methods return Observable instead of Call.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(client);
        this.retrofit = retrofitBuilder.build();
        this.api = this.retrofit.create(NewsApi.class);
        // Built last because it needs the api created on the line before.
        this.repository = new NewsRepository(this.api);
    }

    public Observable<List<NewsItem>> fetchNewsList(String local, String category) {
        // subscribeOn moves the HTTP request off the subscribing thread; results also arrive on an
        // io thread unless the caller adds observeOn.
        return this.repository.fetchNewsList(local, category).subscribeOn(Schedulers.io());
    }

    public Observable<NewsResult> postNews(int newsId) {
        return this.repository.postNews(newsId).subscribeOn(Schedulers.io());
    }

    public Observable<List<Integer>> fetchViewedIds() {
        return this.repository.fetchViewedIds().subscribeOn(Schedulers.io());
    }

    public Observable<List<ContentItem>> fetchContents(String contentIds) {
        return this.repository.fetchContents(contentIds).subscribeOn(Schedulers.io());
    }
}
