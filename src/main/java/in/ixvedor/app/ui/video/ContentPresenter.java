package in.ixvedor.app.ui.video;

/**
 * What the content list screen asks of its presenter.
 */
public interface ContentPresenter {
    void fetchContentIds();

    void pullDown();

    void pullUp();

    void release();
}
