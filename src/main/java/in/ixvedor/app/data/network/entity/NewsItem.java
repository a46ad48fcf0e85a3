package in.ixvedor.app.data.network.entity;

/**
 * One news entry of GET /v1/news/, tagged with the local (region) and category it belongs to.
 */
public class NewsItem {
    private int id;
    private String title;
    private String local;
    private String category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocal() {
        return local;
    }

    public String getCategory() {
        return category;
    }
}
