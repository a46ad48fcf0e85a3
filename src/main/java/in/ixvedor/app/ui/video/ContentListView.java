package in.ixvedor.app.ui.video;

import in.ixvedor.app.data.network.entity.ContentItem;

import java.util.List;

/**
 * The content list screen as its presenter sees it. A null list with count 0 means no content is
 * left.
 */
public interface ContentListView {
    boolean isNetWorkEnable();

    void showNetWorkUnable();

    int getPageCount();

    void putPullDownContentItems(List<ContentItem> list, int count);

    void putPullUpContentItems(List<ContentItem> list, int count);

    void showLoadError();

    void showLoadResult();
}
