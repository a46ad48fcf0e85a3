/*
 * Routes Glide's network downloads through an OkHttp client that reports read progress to a
 * Handler. attachHandler builds a listener and a client whose network interceptor wraps each
 * response body in ProgressResponseBody. It then replaces Glide's GlideUrl-to-InputStream loader
 * with one using that client, and each later call installs a new client for its own handler.
 */
package in.ixvedor.source.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ProgressManager {
    private static ProgressManager instance;
    private Context appContext;
    private ProgressManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Lazily creates one shared instance; only the first caller's context is used, reduced to the
     * application context.
     */
    public static ProgressManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressManager(context);
        }
        return instance;
    }

    public void attachHandler(final Handler handler) {
        final ProgressListener listener = new ProgressListener() {
            long knownLength = 0;

            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (handler != null) {
                    // The first report fixes the expected length, and reports with any other total
                    // are dropped; if the first total is 2048, a later response with total 4096
                    // sends nothing.
                    if (knownLength == 0) knownLength = total;
                    if (knownLength != total) return;

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = (int) progress;
                    msg.arg2 = (int) total;
                    handler.sendMessage(msg);
                }
            }
        };

        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();

        Glide.get(appContext).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
