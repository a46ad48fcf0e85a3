package in.ixvedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import feedserver.FeedServer;

import java.util.function.BooleanSupplier;

/** The feed server stand-in for the tests of one sandbox, and waiting on the paused main looper. */
public final class TestFeed {
    public static FeedServer server;

    /** Call from @BeforeClass, before the app starts and reads feed.base.url. */
    public static synchronized FeedServer start() throws Exception {
        if (server == null) {
            server = new FeedServer(0);
        }
        System.setProperty("feed.base.url", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
