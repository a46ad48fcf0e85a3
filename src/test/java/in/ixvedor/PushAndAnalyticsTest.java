/*
 * Tests push message handling, push token registration and analytics logging under Robolectric. A
 * shadow replaces FirebaseAnalytics.logEvent so the last event name and bundle can be read back.
 * Messages built by message() go through the service's onMessageReceived, and the posted
 * notifications are read from the shadow NotificationManager. Token uploads are read from the
 * shared TestFeed server, and stored values from preferences.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import in.ixvedor.source.App;
import in.ixvedor.source.c.BaseUser;
import in.ixvedor.source.firebase.AnalyticsLogger;
import in.ixvedor.source.firebase.FcmPushHelper;
import in.ixvedor.source.firebase.InBuzzFirebaseMessagingService;
import in.ixvedor.source.sns.AppConfigManager;
import in.ixvedor.source.storage.PreferenceStore;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okio.Buffer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushAndAnalyticsTest.ShadowFirebaseAnalytics.class)
public class PushAndAnalyticsTest {
    /** A 2x2 PNG. */
    static final String PNG_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mP4z8AARAwQCgAf7gP9Y167WwAAAABJRU5ErkJggg==";

    private Context context;
    private InBuzzFirebaseMessagingService service;
    private NotificationManager notifications;

    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        /**
         * Static so the test can read them without a handle on the shadow instance; each logEvent
         * call overwrites both.
         */
        static String lastName;
        static Bundle lastParams;

        @Implementation
        protected void logEvent(String name, Bundle params) {
            lastName = name;
            lastParams = params;
        }
    }

    @BeforeClass
    public static void startFeed() throws Exception {
        TestFeed.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs onCreate, so onMessageReceived can be called
        // on it directly.
        service = Robolectric.setupService(InBuzzFirebaseMessagingService.class);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private RemoteMessage message(String msgId, String type, String icon) {
        // Every message carries the type, a title and summary built from it, and one action url;
        // msgId and icon are added only when given, so messages without them can be tested.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm").addData("msgType", type)
                .addData("title", "Title " + type).addData("summary", "Summary " + type)
                .addData("action", "https://news.example/article/9");
        if (msgId != null) {
            builder.addData("msgId", msgId);
        }
        if (icon != null) {
            builder.addData("icon", icon);
        }
        return builder.build();
    }

    /**
     * Callers pass the running total of notifications, not one; the newest is returned once that
     * total is reached.
     */
    private Notification waitForNotification(int count) throws Exception {
        TestFeed.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == count);
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        return all.get(all.size() - 1);
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void dataMessagesPostNotificationsOfTheirType() throws Exception {
        // Only one notification appears after these two messages, and it carries msgId 7, so the
        // message without msgId posts nothing.
        service.onMessageReceived(message(null, "1", null));
        service.onMessageReceived(message("7", "1", null));
        Notification first = waitForNotification(1);
        // Type 1 uses the nt_default layout; apply() inflates the RemoteViews so their text can be
        // read.
        assertEquals(R.layout.nt_default, first.contentView.getLayoutId());
        android.view.View shown = first.contentView.apply(context, null);
        assertEquals("Title 1", text(shown, R.id.custom_title));
        assertEquals("Summary 1", text(shown, R.id.custom_summary));
        Intent intent = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://news.example/article/9", intent.getDataString());
        assertEquals(1, intent.getIntExtra("enter_mode", 0));
        // The msgId text 7 arrives on the tap intent as a long extra.
        assertEquals(7L, intent.getLongExtra("fcm_msg_id", 0));

        MockWebServer icons = new MockWebServer();
        // A single queued PNG answers the icon; the request count below shows it was fetched
        // exactly once.
        icons.enqueue(new MockResponse().setBody(new Buffer().write(okio.ByteString.decodeBase64(PNG_BASE64))));
        service.onMessageReceived(message("8", "2", icons.url("/icons/star.png").toString()));
        Notification big = waitForNotification(2);
        assertEquals(1, icons.getRequestCount());
        // Type 2 sets an expanded view with the nt_report layout and puts the summary in its
        // custom_coins field.
        assertEquals(R.layout.nt_report, big.bigContentView.getLayoutId());
        assertEquals("Summary 2", text(big.bigContentView.apply(context, null), R.id.custom_coins));

        // An icon that fails to load still posts the notification, and its error is told once.
        List<Throwable> undelivered = new java.util.ArrayList<>();
        // Undelivered RxJava errors are collected to show that the failed icon load is handled
        // inside the stream.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        QueueDispatcher gone = new QueueDispatcher();
        // Fail-fast with an empty queue answers every request with a 404, so the icon load fails.
        gone.setFailFast(true);
        icons.setDispatcher(gone);
        service.onMessageReceived(message("9", "1", icons.url("/icons/gone.png").toString()));
        waitForNotification(3);
        // The sleep leaves time for a late error to reach the handler before it is reset.
        Thread.sleep(300);
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(0, undelivered.size());
        icons.shutdown();
    }

    @Test
    public void newTokenIsUploadedWithTheAdvertisingIdAndKept() throws Exception {
        List<Map<String, String>> uploads = TestFeed.server.pushTokens;
        int before = uploads.size();
        // The new token is expected to be stored with an update time under app_prefs, and uploaded
        // once with the advertising id and package name.
        service.onNewToken("token-1");
        TestFeed.waitFor(() -> "token-1".equals(PreferenceStore.getString(context, "app_prefs", "push_token", ""))
                && PreferenceStore.getLong(context, "app_prefs", "push_update_time", 0) > 0 && uploads.size() == before + 1);
        Map<String, String> upload = uploads.get(before);
        assertEquals("token-1", upload.get("fcm_id"));
        assertEquals(App.getInstance().getGaid(), upload.get("gaid"));
        assertEquals("in.ixvedor", upload.get("pkg"));

        // Only token-2, which differs from the stored token-1, is expected to add an upload; the
        // first two calls leave the count unchanged.
        FcmPushHelper.registerPushToken(context, "", true);
        FcmPushHelper.registerPushToken(context, "token-1", false);
        FcmPushHelper.registerPushToken(context, "token-2", false);
        TestFeed.waitFor(() -> uploads.size() == before + 2);
        assertEquals("token-2", uploads.get(before + 1).get("fcm_id"));
    }

    @Test
    public void analyticsEventsCarryUserVersionAndTime() {
        // A fixed ANDROID_ID makes the device part of user_id predictable.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Bundle params = new Bundle();
        params.putString("page", "home");
        AnalyticsLogger.logAnalyticsEvent(context, "open", params);
        assertEquals("open", ShadowFirebaseAnalytics.lastName);
        assertEquals("home", ShadowFirebaseAnalytics.lastParams.getString("page"));
        // user_id joins the device id and the user id with three underscores, and unknown takes
        // the user's place while no user is set.
        assertEquals("device-1___unknown", ShadowFirebaseAnalytics.lastParams.getString("user_id"));
        assertEquals("V1.0.2", ShadowFirebaseAnalytics.lastParams.getString("version_code"));
        // time only has to parse as a positive long.
        assertTrue(Long.parseLong(ShadowFirebaseAnalytics.lastParams.getString("time")) > 0);

        // The signed-in user is named by id; the refresh token stays on the device.
        AppConfigManager.getInstance().setBaseUser(context, new Gson().fromJson("{id:'u-9',refresh_token:'rt-9'}", BaseUser.class));
        // Null params still end up carrying user_id, so the logger has to create a bundle when
        // none is passed.
        AnalyticsLogger.logAnalyticsEvent(context, "open", null);
        assertEquals("device-1___u-9", ShadowFirebaseAnalytics.lastParams.getString("user_id"));
    }
}
