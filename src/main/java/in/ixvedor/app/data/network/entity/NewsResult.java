package in.ixvedor.app.data.network.entity;

/**
 * Answer to POST /v1/news/: code 0 means the news id was recorded.
 */
public class NewsResult {
    private int code;

    public int getCode() {
        return code;
    }
}
