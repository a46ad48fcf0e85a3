package in.ixvedor.source.data.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The app token that the server gives for a Google server auth code.
 */
public class UserTokenOauth {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
