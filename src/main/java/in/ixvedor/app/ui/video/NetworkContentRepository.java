/*
 * Implements the content repository over NetworkClient. Ids and contents are requested from the
 * server, while the ids passed to saveContentIds are held in memory as strings.
 */
package in.ixvedor.app.ui.video;

import in.ixvedor.app.api.NetworkClient;
import in.ixvedor.app.data.network.entity.ContentItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Content ids and contents from the feed server through NetworkClient; the ids are kept in memory.
 */
public class NetworkContentRepository implements ContentRepository {
    private final NetworkClient client;
    private final List<String> contentIds = new ArrayList<>();

    public NetworkContentRepository(NetworkClient client) {
        this.client = client;
    }

    @Override
    public synchronized List<String> getAllContentIds() {
        // Returns a copy, so callers don't see later saves; the lock it shares with saveContentIds
        // keeps a read from seeing a half-replaced list.
        return new ArrayList<>(contentIds);
    }

    @Override
    public synchronized void saveContentIds(List<Integer> ids) {
        // Replaces rather than appends, so saving [3, 7] leaves exactly ["3", "7"].
        contentIds.clear();
        for (Integer id : ids) {
            contentIds.add(String.valueOf(id));
        }
    }

    @Override
    public Observable<List<ContentItem>> requestContentsList(String ids) {
        return client.fetchContents(ids);
    }

    @Override
    public Observable<List<Integer>> requestContentIds() {
        return client.fetchViewedIds();
    }
}
