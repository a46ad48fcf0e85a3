/*
 * Thin pass-through over NewsApi: each method forwards its arguments unchanged and returns the
 * Retrofit Observable without choosing a scheduler, which NetworkClient adds afterwards.
 */
package in.ixvedor.app.api.service.repository;

import io.reactivex.Observable;

import in.ixvedor.app.api.service.NewsApi;
import in.ixvedor.app.data.network.entity.ContentItem;
import in.ixvedor.app.data.network.entity.NewsItem;
import in.ixvedor.app.data.network.entity.NewsResult;

import java.util.List;

public class NewsRepository {
    private final NewsApi api;

    public NewsRepository(NewsApi newsApi) {
        this.api = newsApi;
    }

    public Observable<List<NewsItem>> fetchNewsList(String local, String category) {
        return this.api.fetchNewsList(local, category);
    }

    public Observable<NewsResult> postNews(int newsId) {
        return this.api.postNews(newsId);
    }

    public Observable<List<Integer>> fetchViewedIds() {
        return this.api.fetchViewedIds();
    }

    /**
     * contentIds is sent as one content_ids query value, so joining several ids happens before
     * this call.
     */
    public Observable<List<ContentItem>> fetchContents(String contentIds) {
        return this.api.fetchContents(contentIds);
    }
}
