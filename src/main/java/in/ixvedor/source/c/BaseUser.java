/*
 * Holds the signed-in user's identity, the Google server auth code and the tokens, in the form
 * Gson writes and reads.
 */
package in.ixvedor.source.c;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the app keeps it (stored as JSON by AppConfigManager).
 */
public class BaseUser {
    private String id;
    private String name;
    private String email;
    /**
     * SerializedName fixes the JSON keys, so renaming these fields doesn't break users already
     * stored.
     */
    @SerializedName("server_auth_code")
    private String serverAuthCode;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("quiz_level_desc")
    private String quizLevelDesc;

    /**
     * The tokens and the quiz level start null; of these, only accessToken has a setter here.
     */
    public BaseUser(String id, String name, String email, String serverAuthCode) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getQuizLevelDesc() {
        return quizLevelDesc;
    }

    @Override
    public String toString() {
        // Leaves out the auth code and the tokens, so logging a user shows no credentials.
        return "BaseUser{id='" + id + "', name='" + name + "', email='" + email + "'}";
    }
}
