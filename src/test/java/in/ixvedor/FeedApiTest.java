/*
 * Exercises the network client and the domain router against the shared TestFeed server. The first
 * test fetches news by category, posts news by id, then fetches the viewed-id list and the
 * contents for a comma-separated id list. The second test hands weighted domains to the
 * application and checks how the router it builds rewrites paths.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.ixvedor.app.AppApplication;
import in.ixvedor.app.api.NetworkClient;
import in.ixvedor.app.data.network.entity.ContentItem;
import in.ixvedor.app.data.network.entity.NewsItem;
import in.ixvedor.app.data.network.entity.NewsResult;
import in.ixvedor.app.router.Router;
import in.ixvedor.source.phone.entity.DomainItem;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {
    @BeforeClass
    public static void startFeed() throws Exception {
        TestFeed.start();
    }

    @Test
    public void fetchesNewsPostsAndContentsFromTheServer() {
        NetworkClient client = AppApplication.getInstance().getAppData();
        List<NewsItem> sport = client.fetchNewsList("id", "sport").blockingFirst();
        assertEquals(1, sport.size());
        assertEquals("Jakarta derby ends in a draw", sport.get(0).getTitle());
        // An empty category returns all three news items, where sport matched only one.
        assertEquals(3, client.fetchNewsList("id", "").blockingFirst().size());

        NewsResult posted = client.postNews(5).blockingFirst();
        assertEquals(0, posted.getCode());
        assertTrue(TestFeed.server.postedNewsIds.contains(5));
        // An id the server does not know comes back as code 1 in the result, not as a stream
        // error.
        assertEquals(1, client.postNews(99).blockingFirst().getCode());

        List<Integer> ids = client.fetchViewedIds().blockingFirst();
        assertEquals(12, ids.size());
        assertEquals(101, (int) ids.get(0));
        // The ids are asked in the order 103, 101, and the second item is 101, so results follow
        // the order of the request.
        List<ContentItem> contents = client.fetchContents("103,101").blockingFirst();
        assertEquals("Cat learns to open doors", contents.get(0).getTitle());
        assertEquals(101, contents.get(1).getId());
    }

    private static List<DomainItem> domains(String json) {
        return new Gson().fromJson(json, new TypeToken<List<DomainItem>>() { }.getType());
    }

    @Test
    public void routesRelativePathsOverDomainsByWeight() {
        AppApplication app = AppApplication.getInstance();
        // The entry with an empty domain must be dropped despite its weight of 50, since every
        // routed url below has to be on a or b.
        app.updateDomainRouter(domains("[{domain:'https://a.example',weight:3},{domain:'https://b.example',weight:1},"
                + "{domain:'',weight:50}]"));
        Router router = app.getRouter();
        int a = 0;
        for (int i = 0; i < 4000; i++) {
            // Alternating paths with and without a leading slash checks that both join the domain
            // with a single slash.
            String url = router.route(i % 2 == 0 ? "news/" + i : "/news/" + i);
            assertTrue(url, url.matches("https://[ab]\\.example/news/" + i));
            a += url.startsWith("https://a.") ? 1 : 0;
        }
        // Weights 3 and 1 give a three quarters of the picks, about 3000 of 4000; the 2800 to 3200
        // window allows for random spread.
        assertTrue("a picked " + a + " of 4000", a > 2800 && a < 3200);
        // An absolute url is returned unchanged.
        assertEquals("http://other.example/x", router.route("http://other.example/x"));

        // With an empty list the router is cleared to null rather than left from the previous
        // call.
        app.updateDomainRouter(Collections.emptyList());
        assertNull(app.getRouter());
    }
}
