package in.ixvedor.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the content list, as GET /v1/view-content/ returns it.
 */
public class ContentItem {
    private int id;
    private String title;
    @SerializedName("media_url")
    private String mediaUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
