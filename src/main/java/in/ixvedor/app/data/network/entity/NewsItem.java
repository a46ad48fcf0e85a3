package in.ixvedor.app.data.network.entity;

/**
 * One news entry of GET /v1/news/.
 */
public class NewsItem {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
