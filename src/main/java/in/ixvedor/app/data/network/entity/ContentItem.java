package in.ixvedor.app.data.network.entity;

/**
 * One entry of the content list, as GET /v1/view-content/ returns it.
 */
public class ContentItem {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
