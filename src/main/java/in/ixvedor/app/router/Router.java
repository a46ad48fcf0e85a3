/*
 * Contract for turning a request path into the address to call.
 */
package in.ixvedor.app.router;

public interface Router {
    String route(String path);
}
