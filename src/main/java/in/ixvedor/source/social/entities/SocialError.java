package in.ixvedor.source.social.entities;

/**
 * A sign-in or sign-out failure told to the SocialCallback listeners.
 */
public class SocialError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
