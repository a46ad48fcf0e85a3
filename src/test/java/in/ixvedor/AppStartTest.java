/*
 * Checks under Robolectric, with the shared TestFeed server, what application start-up leaves in
 * place. Both instance getters must return the running application, and the language, image, API
 * and advertising-id helpers must be set. The router and the copied apk path only appear later, so
 * they are polled. onTerminate is expected to replace the download helper.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import in.ixvedor.app.AppApplication;
import in.ixvedor.source.App;
import in.ixvedor.source.d.ApiClient;
import in.ixvedor.source.download.DownloadHelper;
import in.ixvedor.source.glide.AppRequestManager;
import in.ixvedor.source.glide.GlideHelper;
import in.ixvedor.source.language.LanguageUtil;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startFeed() throws Exception {
        TestFeed.start();
    }

    @Test
    public void onCreateRunsEveryInitializer() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.getInstance());
        assertSame(app, App.getInstance());
        assertNotNull(LanguageUtil.getInstance());
        assertTrue(GlideHelper.getGlideApp(app) instanceof AppRequestManager);
        assertSame(ApiClient.getInstance(app), app.getDataInBuzz());
        assertFalse(app.getGaid().isEmpty());
        assertTrue(com.tencent.sonic.sdk.g.g());
        // The config sync sets the router from the server's media domains.
        TestFeed.waitFor(() -> app.getRouter() != null);
        // Either media host may be picked, so the pattern accepts media1 or media2 followed by the
        // relative path.
        assertTrue(app.getRouter().route("news/1").matches("https://media[12]\\.feedhub\\.example/news/1"));
        // The apk copy that shares attach.
        TestFeed.waitFor(() -> app.getLocalApkPath() != null);
        assertTrue(new File(app.getLocalApkPath()).isFile());

        DownloadHelper helper = app.getDownloadHelper();
        // After onTerminate the application must hand out a different DownloadHelper instance, so
        // the old reference is compared by identity.
        app.onTerminate();
        assertNotSame(helper, app.getDownloadHelper());
    }
}
