/*
 * Turns a Google sign-in result into an app login and passes the outcome to registered
 * SocialCallback listeners. On success, the account's server auth code is exchanged through
 * AuthClient for an OAuth token. The parsed access token is then set on the user,
 * AppConfigManager.login stores the user, and each listener gets onSocialSuccess with
 * AppConfigManager's current user. A missing auth code, a failed request, an unparsable response
 * or a sign-in failure all end in notifyLoginError. The listener list is created by the first
 * register or unregister call, so notify methods reach no one before that.
 */
package in.ixvedor.source.sns;

import a.c.a.a_2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.ixvedor.source.App;
import in.ixvedor.source.R;
import in.ixvedor.source.c.BaseUser;
import in.ixvedor.source.c.GoogleUserMapper;
import in.ixvedor.source.data.network.bean.UserTokenOauth;
import in.ixvedor.source.social.entities.SocialError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class SocialLoginManager {

    /**
     * A CopyOnWriteArrayList, so listeners can be added or removed while a notify loop is
     * iterating.
     */
    private List<SocialCallback> callbacks;

    private Context context;

    public SocialLoginManager(Context context) {
        this.context = context;
    }

    private void handleLoginSuccess(final BaseUser baseUser) {

        a_2.b("SocialCallBack", "onLoginSuccess  baseUser: " + baseUser);

        String authCode;
        // Code -2 marks a value missing on the app side (here the auth code, later the parsed
        // token), and -1 marks a failed token request.
        if (TextUtils.isEmpty(baseUser.getServerAuthCode())) {

            SocialError error = new SocialError();
            error.setMessage("ServerAuthCode null");
            error.setCode(-2);

            notifyLoginError(error);

        } else {

            authCode = baseUser.getServerAuthCode();

            // The override taking an exception reports a failed exchange; the one taking a String
            // receives the response body.
            AuthClient.getGoogleUserToken(context, authCode, new a.d.a.a.c.b_2() {
                @Override
                public void a(Call call, Exception e, int id) {

                    a_2.b("SocialCallBack", "getGoogleUserToken  onError: " + e.getLocalizedMessage());

                    SocialError error = new SocialError();
                    error.setMessage(e.getLocalizedMessage());
                    error.setCode(-1);

                    notifyLoginError(error);
                }

                @Override
                public void a(String response, int id) {

                    a_2.a("SocialCallBack", "getGoogleUserToken,  onResponse");

                    UserTokenOauth tokenOauth = null;
                    try {
                        // A malformed body is caught and leaves tokenOauth null, so it takes the
                        // same error path as a missing token.
                        tokenOauth = new Gson().fromJson(response, UserTokenOauth.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (tokenOauth != null) {

                        baseUser.setAccessToken(tokenOauth.getAccessToken());


                        // Login runs before notifying, because listeners are passed
                        // AppConfigManager.getBaseUser(), not baseUser.
                        AppConfigManager.getInstance().login(context, baseUser);
                        notifyRegisterSuccess();

                    } else {

                        SocialError error = new SocialError();
                        error.setMessage("UserTokenOauth null");
                        error.setCode(-2);

                        notifyLoginError(error);
                    }
                }
            });
        }
    }

    /**
     * Synchronized on the manager, so two threads cannot both create the list.
     */
    private synchronized void ensureCallbacksList() {
        a_2.b("checkCallbacksNotNull " + callbacks);

        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        }
    }

    public void notifyRegisterSuccess() {

        a_2.c("onRegisterSuccess");

        if (callbacks != null && !callbacks.isEmpty()) {
            // Listeners run in registration order on the caller's thread while the list's lock is
            // held.
            synchronized (callbacks) {

                for (SocialCallback callBack : callbacks) {

                    a_2.c("onRegisterSuccess callBack.onSocialSuccess: " + callBack);
                    callBack.onSocialSuccess(AppConfigManager.getInstance().getBaseUser());
                }
            }
        }

        // The success toast shows only when the current user's quiz level description is
        // non-empty. getBaseUser must return a user here.
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getBaseUser().getQuizLevelDesc())) {
            Toast.makeText(context, R.string.user_login_success, Toast.LENGTH_SHORT).show();
        }
    }

    public void onGoogleSignInSuccess(GoogleSignInResult result) {
        a_2.a("Google+ login onSuccess: " + result.getStatus());
        handleLoginSuccess(GoogleUserMapper.fromGoogleAccount(result.getSignInAccount()));
    }

    public void onGoogleSignInFailed(Status status) {
        a_2.a("Google+ login failed: " + status);
        SocialError error = new SocialError();
        error.setMessage(status.getStatusMessage());
        // The Google status code is passed on as the error code, so status 12502 suppresses the
        // failure toast in notifyLoginError.
        error.setCode(status.getStatusCode());

        notifyLoginError(error);
    }

    public void logout() {

        // Falls back to the application context when the manager was built with none.
        final Context ctx = context == null ? App.getInstance().getApplicationContext() : context;

        AuthClient.signOut(ctx);

        // The stored user is cleared first, so listeners then get onSocialSuccess with whatever
        // AppConfigManager now returns. Sign-out reuses the success callback.
        AppConfigManager.getInstance().setBaseUser(ctx, null);

        if (callbacks != null && !callbacks.isEmpty()) {
            synchronized (callbacks) {
                for (SocialCallback callBack : callbacks) {
                    callBack.onSocialSuccess(AppConfigManager.getInstance().getBaseUser());
                }
            }
        }

        Toast.makeText(ctx, R.string.user_logout_success, Toast.LENGTH_SHORT).show();
    }

    public void notifyLoginError(SocialError error) {

        // Every listener hears of the error. The toast also needs a context with resources and a
        // non-null error whose code is not 12502.
        if (callbacks != null && !callbacks.isEmpty()) {
            synchronized (callbacks) {
                for (SocialCallback callBack : callbacks) {
                    callBack.onSocialError(error);
                }
            }
        }

        // 12502: Google sign-in already in progress
        if (context != null && context.getResources() != null && error != null && error.getCode() != 12502) {
            Toast.makeText(context, R.string.user_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void unregisterCallback(SocialCallback callback) {

        // Creating the list here means the lock below never targets null, even before any
        // registration.
        ensureCallbacksList();

        synchronized (callbacks) {
            // remove drops the first equal entry. The loop then removes any further entries that
            // are the same object; iterating a CopyOnWriteArrayList uses a snapshot, so removing
            // during the loop does not throw.
            if (callbacks.contains(callback)) {
                a_2.b("unregisterCallback " + callback);
                callbacks.remove(callback);

                for (SocialCallback callBack : callbacks) {
                    if (callBack == callback) {
                        callbacks.remove(callBack);
                    }
                }
            }
        }

    }

    /**
     * Code 101 marks a failed sign-out. This toast needs only a non-null context.
     */
    public void notifyLogoutError() {

        if (callbacks != null && !callbacks.isEmpty()) {
            synchronized (callbacks) {

                SocialError error = new SocialError();
                error.setMessage("logout failed, unkown error");
                error.setCode(101);

                for (SocialCallback callBack : callbacks) {
                    callBack.onSocialError(error);
                }
            }
        }

        if (context != null) {
            Toast.makeText(context, R.string.user_logout_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Passes an updated user to listeners without showing a toast.
     */
    public void notifyBaseUserUpdated(BaseUser baseUser) {
        if (callbacks != null && !callbacks.isEmpty()) {
            synchronized (callbacks) {

                for (SocialCallback callBack : callbacks) {
                    callBack.onUpdateBaseUser(baseUser);
                }
            }
        }
    }

    /**
     * Unlike notifyLoginError, the failure toast here needs only a non-null context, and code
     * 12502 still shows it.
     */
    public void notifyLoginErrorForUser(SocialError error, BaseUser baseUser) {

        if (callbacks != null && !callbacks.isEmpty()) {
            synchronized (callbacks) {
                for (SocialCallback callBack : callbacks) {
                    callBack.onSocialError(error);
                }
            }
        }

        if (context != null) {
            Toast.makeText(context, R.string.user_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void registerCallback(SocialCallback callback) {
        ensureCallbacksList();

        synchronized (callbacks) {
            // contains uses equals, so a listener equal to one already registered is not added
            // again.
            if (!callbacks.contains(callback)) {
                a_2.b("registerCallback: " + callback);
                callbacks.add(callback);
            }
        }
    }
}
