/*
 * Tests the image loader against a local MockWebServer whose dispatcher records each path and
 * answers by name. Paths containing missing get a 404, .png paths get a small PNG, and others get
 * 40000 zero bytes, throttled when the path contains slow. Loads and preloads report through a
 * callback that records ok or failed per url. Media saves are checked for file, progress, error
 * and a cancel mid-download, and the default image url is checked for its headers.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import in.ixvedor.source.App;
import in.ixvedor.source.glide.ImageLoader;
import in.ixvedor.source.glide.LoadingDialog;
import in.ixvedor.source.util.DeviceInfo;
import in.ixvedor.source.widget.RoundProgressBar;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * The PNG bytes come from PushAndAnalyticsTest, so both test classes serve the same image.
     */
    private static final ByteString PNG = ByteString.decodeBase64(PushAndAnalyticsTest.PNG_BASE64);
    private final MockWebServer images = new MockWebServer();
    /**
     * Filled by the image callback in the order results arrive.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Synchronized because the dispatcher adds paths on the mock server's threads while the test
     * thread reads them.
     */
    private final List<String> requested = java.util.Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    private final ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
        @Override
        public void onSuccess(String url, Object resource) {
            results.add("ok " + url);
        }

        @Override
        public void onFailure(String url) {
            results.add("failed " + url);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requested.add(path);
                if (path.contains("missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse response = new MockResponse().setBody(new Buffer().write(path.contains(".png") ? PNG.toByteArray() : new byte[40000]));
                // 100 bytes per second makes the 40000-byte body take about 400 s, leaving ample
                // time to cancel mid-download.
                return path.contains("slow") ? response.throttleBody(100, 1, TimeUnit.SECONDS) : response;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        images.shutdown();
    }

    private String serve(String path) {
        return images.url(path).toString();
    }

    @Test
    public void loadsImagesIntoViewsAndTellsTheCallback() throws Exception {
        ImageView view = new ImageView(activity);
        // A fixed 50x50 size gives the request dimensions without laying the view out.
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        String url = serve("/a.png");
        ImageLoader.loadImage(activity, view, url, callback, R.drawable.fz);
        TestFeed.waitFor(() -> results.size() == 1);
        assertEquals("ok " + url, results.get(0));
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        String missing = serve("/missing.png");
        ImageLoader.loadImage(activity, view, missing, callback, R.drawable.fz);
        TestFeed.waitFor(() -> results.size() == 2);
        assertEquals("failed " + missing, results.get(1));
        // After the 404 the view holds a bitmap drawable with a null bitmap, so the first image is
        // no longer shown.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());

        String preload = serve("/b.png");
        ImageLoader.preloadBitmap(activity, preload, callback, Priority.HIGH);
        TestFeed.waitFor(() -> results.size() == 3);
        assertEquals("ok " + preload, results.get(2));

        ImageView gif = new ImageView(activity);
        ImageLoader.loadLocalGif(activity, gif, R.drawable.fz);
        // loadLocalGif takes no callback, so the test only checks that a request is now tied to
        // the view.
        assertNotNull(new DrawableImageViewTarget(gif).getRequest());
    }

    @Test
    public void savesMediaWithProgressOrReportsTheError() throws Exception {
        List<File> saved = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        String url = serve("/media/clip.mp4?size=2");
        // The saved file is named after the url's last path segment, clip.mp4 without the ?size=2
        // query, and placed in the save directory.
        ImageLoader.saveMediaWithProgress(activity, url, "", saved::add, errors::add);
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestFeed.waitFor(() -> saved.size() == 1);
        assertEquals(new File(DeviceInfo.getSaveDir(activity), "clip.mp4"), saved.get(0));
        assertEquals(40000, saved.get(0).length());
        // The dialog's ring ends at 100, and the dialog is gone once the file is written.
        assertEquals(100, ((RoundProgressBar) dialog.findViewById(R.id.round_progress)).getProgress());
        assertTrue(!dialog.isShowing());

        ImageLoader.saveMediaWithProgress(activity, serve("/missing.mp4"), "", saved::add, errors::add);
        // A 404 on the download goes to the error consumer, and nothing is added to saved.
        TestFeed.waitFor(() -> errors.size() == 1);

        // A cancel mid-download ends the save with no result and no error left undelivered.
        List<Throwable> undelivered = new ArrayList<>();
        // Errors that would reach RxJava's global handler are caught here to show that the cancel
        // leaves none behind.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        String slow = serve("/slow.mp4");
        ImageLoader.saveMediaWithProgress(activity, slow, "", saved::add, errors::add);
        LoadingDialog cancelled = (LoadingDialog) ShadowDialog.getLatestDialog();
        // Waiting until the server has seen the request makes the cancel land while the body is
        // still streaming.
        TestFeed.waitFor(() -> requested.contains("/slow.mp4"));
        // Pressing back on the loading dialog is what cancels the save.
        cancelled.onBackPressed();
        TestFeed.waitFor(() -> !cancelled.isShowing());
        // The sleep gives a late error from the disposed download time to surface before the
        // counts are checked.
        Thread.sleep(300);
        TestFeed.waitFor(() -> true);
        // Resetting the handler returns later tests to RxJava's default error handling.
        RxJavaPlugins.setErrorHandler(null);
        // The counts are the same as before the slow save, so the cancel produced neither a file
        // nor an error.
        assertEquals(1, saved.size());
        assertEquals(1, errors.size());
        assertEquals(0, undelivered.size());
    }

    @Test
    public void defaultUrlCarriesUserAgentAndReferer() {
        java.util.Map<String, String> headers = App.getInstance().getDefaultUrl("https://img.example/a.png").getHeaders();
        // The User-Agent must be exactly what DeviceInfo reports, and the Referer is a fixed
        // value.
        assertEquals(DeviceInfo.getUserAgent(), headers.get("User-Agent"));
        assertEquals("https://www.referrer.example", headers.get("Referer"));
    }
}
