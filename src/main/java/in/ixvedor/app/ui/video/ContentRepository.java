package in.ixvedor.app.ui.video;

import in.ixvedor.app.data.network.entity.ContentItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * Where the content list gets its ids and contents.
 */
public interface ContentRepository {
    /** The ids saved last, in order. */
    List<String> getAllContentIds();

    void saveContentIds(List<Integer> ids);

    /** The contents of the comma-separated ids. */
    Observable<List<ContentItem>> requestContentsList(String ids);

    Observable<List<Integer>> requestContentIds();
}
