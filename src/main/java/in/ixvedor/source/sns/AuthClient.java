package in.ixvedor.source.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import in.ixvedor.source.d.ApiClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Exchanges a Google server auth code for the app server's token and signs out of Google.
 */
public class AuthClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The callback runs on the main thread: with the response body, or with the error for a
     * failed request or an HTTP error status.
     */
    public static void getGoogleUserToken(Context context, String authCode, final a.d.a.a.c.b_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiClient.getBaseUrl() + "v1/auth/google/")
                .post(new FormBody.Builder().add("code", authCode).build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.a(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try (Response r = response) {
                    final String body = r.body().string();
                    if (r.isSuccessful()) {
                        main.post(() -> callback.a(body, 0));
                    } else {
                        main.post(() -> callback.a(call, new IOException("HTTP " + r.code() + " " + body), 0));
                    }
                }
            }
        });
    }

    public static void signOut(Context context) {
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
