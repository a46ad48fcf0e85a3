package in.ixvedor.source.data.network.bean;

/**
 * Plain answer of the app server: code 0 is success.
 */
public class ServerResponse {
    private int code;
    private String msg;

    @Override
    public String toString() {
        return "ServerResponse{code=" + code + ", msg='" + msg + "'}";
    }
}
