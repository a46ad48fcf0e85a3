package in.ixvedor.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to POST /v1/news/: code 0 means the news id was recorded, and count is how often it was.
 */
public class NewsResult {
    private int code;
    @SerializedName("news_id")
    private int newsId;
    private int count;

    public int getCode() {
        return code;
    }

    public int getNewsId() {
        return newsId;
    }

    public int getCount() {
        return count;
    }
}
