/*
 * Tests sharing and language switching under Robolectric. setUp registers three apps as handlers
 * of plain-text send intents, two social apps and one other. Each share call is then checked
 * through the next activity the test activity started. The language test subscribes this class on
 * EventBus to count LanguageChangedEvent posts while it switches languages and checks the
 * application, new-activity and user locales.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.google.gson.Gson;

import in.ixvedor.source.App;
import in.ixvedor.source.base.BaseActivity;
import in.ixvedor.source.language.LanguageChangedEvent;
import in.ixvedor.source.language.LanguageUtil;
import in.ixvedor.source.sns.ShareHelper;
import in.ixvedor.source.social.entities.ShareInfo;
import in.ixvedor.source.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareAndLanguageTest {
    private Activity activity;
    private final List<LanguageChangedEvent> events = new ArrayList<>();

    @BeforeClass
    public static void startFeed() throws Exception {
        TestFeed.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        for (String pkg : new String[]{"com.whatsapp", "com.facebook.katana", "com.other.app"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            // All three apps resolve the same ACTION_SEND text/plain intent, so a query for that
            // intent lists them all.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
    }

    private static ShareInfo info(String json) {
        return new Gson().fromJson(json, ShareInfo.class);
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent it returns, so each call sees only the next
        // start; null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesTextThroughAChooserWithOrWithoutSocialApps() {
        // media_url is given, yet the chooser still shares plain text made of the title and url
        // joined by a newline.
        ShareHelper.shareWithChooser(activity, info("{title:'Hello',url:'https://n.example/1',media_url:'x.jpg'}"));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", first.getType());
        assertEquals("Hello\nhttps://n.example/1", first.getStringExtra(Intent.EXTRA_TEXT));
        // The two social apps are offered as extra initial intents beside the main one.
        assertEquals(2, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        ShareHelper.shareWithChooserExcludingSocial(activity, info("{title:'Hello',url:'https://n.example/1'}"));
        chooser = started();
        // Leaving out the social apps makes the other app the main target and leaves no extra
        // intents.
        assertEquals("com.other.app", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void sharesByWhatsAppOnlyWhenInstalled() {
        // The package is not installed yet, so the helper shows a toast and starts nothing.
        ShareHelper.shareByWhatsApp(activity, info("{url:'https://n.example/2'}"));
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        ShareHelper.shareByWhatsApp(activity, info("{url:'https://n.example/2'}"));
        Intent send = started();
        // The send intent is aimed at the package directly, with no chooser.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Look at this: https://n.example/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private Uri stream(Intent send) {
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharesMediaAsFileProviderStreams() throws Exception {
        File saved = new File(DeviceInfo.getSaveDir(activity), "clip.mp4");
        // The file is created up front so the share finds it already in the save directory; only
        // the last segment of file_path, clip.mp4, names it.
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[10]);
        }
        ShareHelper.shareMedia(activity, info("{url:'u',media_url:'https://m.example/clip.mp4',file_path:'a/b/clip.mp4'}"), 4);
        Intent send = started();
        assertEquals("video/*", send.getType());
        assertEquals("content://in.ixvedor.fileProvider/saved/Download/clip.mp4", stream(send).toString());

        // An android.resource url is copied into the save directory under file_path's name before
        // it is shared.
        ShareHelper.shareMedia(activity, info("{url:'u',media_url:'android.resource://" + R.drawable.fz + "',file_path:'fz.png'}"), 4);
        send = started();
        assertEquals("image/*", send.getType());
        assertTrue(new File(DeviceInfo.getSaveDir(activity), "fz.png").length() > 0);

        MockWebServer media = new MockWebServer();
        // Two bodies are queued, 300 bytes for keep.mp4 and 200 for new.jpg, so each file's size
        // shows which response it got.
        media.enqueue(new MockResponse().setBody(new Buffer().write(new byte[300])));
        media.enqueue(new MockResponse().setBody(new Buffer().write(new byte[200])));
        // With 4 above, the send started at once; with 7 the file is downloaded but no activity is
        // started.
        ShareHelper.shareMedia(activity, info("{url:'u',media_url:'" + media.url("/v/keep.mp4") + "',file_path:'keep.mp4'}"), 7);
        File kept = new File(DeviceInfo.getSaveDir(activity), "keep.mp4");
        TestFeed.waitFor(() -> kept.length() == 300);
        assertNull(started());

        // share_apk needs the apk copy the application makes at start-up, so the test waits for
        // its path first.
        TestFeed.waitFor(() -> App.getInstance().getLocalApkPath() != null);
        ShareHelper.shareMedia(activity, info("{url:'u',media_url:'" + media.url("/v/new.jpg") + "',file_path:'new.jpg',share_apk:true}"), 4);
        // This share downloads first, so the send starts later; peek polls without consuming the
        // intent.
        TestFeed.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        send = started();
        // With share_apk the media and the apk go out together as a multiple send, media first.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Parcelable> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://in.ixvedor.fileProvider/saved/Download/new.jpg", streams.get(0).toString());
        assertEquals("content://in.ixvedor.fileProvider/apk/in.ixvedor.apk", streams.get(1).toString());
        media.shutdown();
    }

    @Subscribe
    public void onLanguageChanged(LanguageChangedEvent event) {
        events.add(event);
    }

    @Test
    public void switchesLanguageForResourcesAndActivities() {
        // One app per process: drop the instance an earlier test's app made.
        ReflectionHelpers.setStaticField(LanguageUtil.class, "instance", null);
        // init rebuilds the singleton for this test's application after the reset above.
        LanguageUtil.init(activity.getApplication());
        // Registering lets the @Subscribe method count events; it is unregistered at the end so
        // later tests don't receive them.
        EventBus.getDefault().register(this);
        // Language 2 gives country ID and user locale id, 7 gives English, and 0 goes back to the
        // system locale.
        LanguageUtil.getInstance().setLanguage(2);
        assertEquals(1, events.size());
        assertEquals("ID", activity.getApplication().getResources().getConfiguration().locale.getCountry());
        // A freshly built activity must pick up the switched locale too, not only the application
        // resources.
        assertEquals("ID", Robolectric.buildActivity(BaseActivity.class).setup().get()
                .getResources().getConfiguration().locale.getCountry());
        assertEquals("id", App.getInstance().getUserLocale());

        LanguageUtil.getInstance().setLanguage(7);
        assertEquals(Locale.ENGLISH, activity.getApplication().getResources().getConfiguration().locale);
        assertEquals("en", App.getInstance().getUserLocale());

        LanguageUtil.getInstance().setLanguage(0);
        assertEquals(LanguageUtil.getInstance().getSystemLocale(), activity.getApplication().getResources().getConfiguration().locale);
        assertEquals(Locale.getDefault().getLanguage(), App.getInstance().getUserLocale());
        // Three switches and three events, so each setLanguage call posted exactly once.
        assertEquals(3, events.size());
        EventBus.getDefault().unregister(this);
    }
}
