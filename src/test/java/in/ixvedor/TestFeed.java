package in.ixvedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import feedserver.FeedServer;

import java.util.concurrent.TimeUnit;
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

    /** Runs the main looper, its clock going on with real time, until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }
}
