/*
 * Drives the Google sign-in handling of SocialLoginManager under Robolectric, with the local feed
 * server answering the auth code exchange. The anonymous callback records each notification as a
 * string in told and each reported user in users, and the assertions read both lists by index.
 * Results that come back later are awaited with TestFeed.waitFor, which pumps the paused main
 * looper. Both tests steer the manager through the feed.base.url system property, which is
 * restored to the shared server after each test.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import in.ixvedor.source.c.BaseUser;
import in.ixvedor.source.sns.AppConfigManager;
import in.ixvedor.source.sns.SocialCallback;
import in.ixvedor.source.sns.SocialLoginManager;
import in.ixvedor.source.social.entities.SocialError;
import in.ixvedor.source.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Entries are "success", "error <code>" or "update", in arrival order, so every extra or
     * missing notification shifts the indexes the assertions use.
     */
    private final List<String> told = new ArrayList<>();
    private final List<BaseUser> users = new ArrayList<>();
    private final SocialCallback callback = new SocialCallback() {
        @Override
        public void onSocialSuccess(BaseUser user) {
            told.add("success");
            users.add(user);
        }

        @Override
        public void onSocialError(SocialError error) {
            told.add("error " + error.getCode());
        }

        @Override
        public void onUpdateBaseUser(BaseUser user) {
            told.add("update");
        }
    };
    private Context context;
    private SocialLoginManager manager;

    @BeforeClass
    public static void startFeed() throws Exception {
        TestFeed.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new SocialLoginManager(context);
        manager.registerCallback(callback);
        // The same callback is registered twice on purpose: the tests count one entry per event,
        // so a second registration must not double the notifications.
        manager.registerCallback(callback);
    }

    @After
    public void resetServer() {
        // The error test points feed.base.url at other servers, and resetting it here keeps the
        // next test on the shared TestFeed server.
        System.setProperty("feed.base.url", TestFeed.server.getBaseUrl());
    }

    /** The Google client's part: a signed-in account, with a server auth code or without. */
    private static GoogleSignInResult signedIn(String authCode) throws Exception {
        // A null authCode leaves the serverAuthCode field out of the JSON altogether, while
        // "code-1" appends ,serverAuthCode:'code-1'.
        String code = authCode == null ? "" : ",serverAuthCode:'" + authCode + "'";
        return new GoogleSignInResult(GoogleSignInAccount.zaa("{id:'g-1',email:'ana@mail.example',displayName:'Ana',"
                + "expirationTime:'4102444800',obfuscatedIdentifier:'o-1',grantedScopes:[]" + code + "}"), Status.RESULT_SUCCESS);
    }

    @Test
    public void signInExchangesTheAuthCodeAndKeepsTheUser() throws Exception {
        manager.onGoogleSignInSuccess(signedIn("code-1"));
        // The exchange answers later, so the looper is pumped until exactly one notification has
        // arrived.
        TestFeed.waitFor(() -> told.size() == 1);
        assertEquals("success", told.get(0));
        BaseUser user = AppConfigManager.getInstance().getBaseUser();
        // The feed server answers "at-" plus the start of the code's SHA-256 hex, so this prefix
        // shows that the token came from the exchange.
        assertTrue(user.getAccessToken().startsWith("at-"));
        assertEquals(user, users.get(0));
        // The stored user must carry the token, but no log line may contain it.
        assertTrue(PreferenceStore.getString(context, "app_config", "base_user", "").contains(user.getAccessToken()));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertTrue(log.msg, !log.msg.contains(user.getAccessToken()));
        }

        manager.logout();
        assertEquals("success", told.get(1));
        assertNull(users.get(1));
        assertNull(AppConfigManager.getInstance().getBaseUser());
        // The default "x" tells an emptied entry from a missing one: reading "" means logout
        // stored an empty string under base_user.
        assertEquals("", PreferenceStore.getString(context, "app_config", "base_user", "x"));
        assertEquals("Signed out", ShadowToast.getTextOfLatestToast());

        // Once the callback is unregistered, a failure must reach nobody, so told stays at two
        // entries.
        manager.unregisterCallback(callback);
        manager.onGoogleSignInFailed(new Status(12501));
        assertEquals(2, told.size());
    }

    @Test
    public void signInErrorsReachTheCallbacks() throws Exception {
        // Without a server auth code the error -2 is expected at once, with no waiting, before any
        // request is made.
        manager.onGoogleSignInSuccess(signedIn(null));
        assertEquals("error -2", told.get(0));

        // Nothing is expected to listen on port 1 of the loopback address, so the connection fails
        // and the error is -1.
        System.setProperty("feed.base.url", "http://127.0.0.1:1/");
        manager.onGoogleSignInSuccess(signedIn("code-2"));
        TestFeed.waitFor(() -> told.size() == 2);
        assertEquals("error -1", told.get(1));

        // A server that answers HTML instead of JSON yields -2, the same code as a missing auth
        // code.
        MockWebServer unreadable = new MockWebServer();
        unreadable.enqueue(new MockResponse().setBody("<html>busy</html>"));
        System.setProperty("feed.base.url", unreadable.url("/").toString());
        manager.onGoogleSignInSuccess(signedIn("code-3"));
        TestFeed.waitFor(() -> told.size() == 3);
        assertEquals("error -2", told.get(2));
        unreadable.shutdown();

        // The Status code is passed on unchanged as the error code. 12501 shows the "Sign-in
        // failed" toast, while 12502 must show no new toast, so the toast count stays the same.
        manager.onGoogleSignInFailed(new Status(12501));
        assertEquals("error 12501", told.get(3));
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        manager.onGoogleSignInFailed(new Status(12502));
        assertEquals("error 12502", told.get(4));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
