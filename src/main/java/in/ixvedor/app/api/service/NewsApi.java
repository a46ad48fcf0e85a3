/*
 * Retrofit description of the news and viewed-content endpoints; each method returns an Observable
 * that issues its request when subscribed.
 */
package in.ixvedor.app.api.service;

import io.reactivex.Observable;

import in.ixvedor.app.data.network.entity.ContentItem;
import in.ixvedor.app.data.network.entity.NewsItem;
import in.ixvedor.app.data.network.entity.NewsResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsApi {
    /**
     * Paths begin with a slash, so Retrofit resolves them from the host root of the base URL,
     * dropping any path the base URL has.
     */
    @GET("/v1/view-content/")
    Observable<List<ContentItem>> fetchContents(@Query("content_ids") String contentIds);

    @GET("/v1/view-content/ids/")
    Observable<List<Integer>> fetchViewedIds();

    @Headers({"Accept: application/json"})
    @GET("/v1/news/")
    Observable<List<NewsItem>> fetchNewsList(@Query("local") String local, @Query("category") String category);

    @FormUrlEncoded
    @POST("/v1/news/")
    Observable<NewsResult> postNews(@Field("news_id") int newsId);
}
