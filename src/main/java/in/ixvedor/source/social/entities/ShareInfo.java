package in.ixvedor.source.social.entities;

import com.google.gson.annotations.SerializedName;

/**
 * What to share, as pages hand it over in JSON. shareType 1 shares only the url; filePath names
 * the saved copy of the media.
 */
public class ShareInfo {
    private String title;
    private String url;
    @SerializedName("media_url")
    private String mediaUrl;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("share_type")
    private int shareType;
    @SerializedName("share_text")
    private String shareText;
    @SerializedName("share_apk")
    private boolean shareApk;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public boolean isShareApk() {
        return shareApk;
    }
}
