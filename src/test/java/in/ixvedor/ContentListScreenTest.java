/*
 * Drives the content list screen and its pull-to-refresh list under Robolectric, fed by the shared
 * TestFeed server. The first test pulls down with synthetic touches to put a page on top. It then
 * sends idle scroll events at the end to append pages until an empty page shows the done hint, and
 * finally removes the network. The second test builds a list by hand to check how refresh header,
 * header views and data rows map to adapter positions, and how the refresh header's state and text
 * change.
 */
package in.ixvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.ixvedor.app.ui.video.ContentListActivity;
import in.ixvedor.app.widget.RefreshHeaderView;
import in.ixvedor.app.widget.XRecyclerViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentListScreenTest {
    @BeforeClass
    public static void startFeed() throws Exception {
        TestFeed.start();
    }

    /** The titles of the data rows, in order. */
    static List<String> titles(XRecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only attached children are visited, so this returns the rows currently laid out, not
        // every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The footer row too maps to a position of 0 or more.
            if (XRecyclerViewUtils.getAdapterPosition(list, child) >= 0 && child.getId() == android.R.id.text1) {
                titles.add(((TextView) child).getText().toString());
            }
        }
        return titles;
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are the same and x is fixed at 50, so only the action and y
        // vary; DOWN at 10 and MOVEs up to 400 make a 390 px drag.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    @Test
    public void showsPagesOnPullDownAndPullUpUntilIdsRunOut() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list can lay out its first page.
        ContentListActivity activity = Robolectric.buildActivity(ContentListActivity.class).setup().get();
        XRecyclerView list = activity.findViewById(R.id.content_list);
        // Five titles on screen means the first page has arrived and been laid out.
        TestFeed.waitFor(() -> titles(list).size() == 5);
        assertEquals("Street food in Bandung", titles(list).get(0));
        // The first pull down ran before any ids came: it asked the server for no empty page.
        assertTrue(!TestFeed.server.contentRequests.contains(""));

        // Once the header has closed, a pull down past its height brings the next page on top.
        TestFeed.waitFor(() -> list.getDefaultRefreshHeaderView().getState() == 0);
        // The drag is split into two moves, to 200 and then to 400, before release at 400.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        // The adapter count includes two non-data rows (see the check below), so 12 means ten
        // items: the first five plus a new page of five.
        TestFeed.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Fastest nasi goreng", titles(list).get(0));

        // Coming to rest at the end loads the last two, then an empty page with the done hint.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The always-true wait sits between the scroll and the idle event so the scroll is handled
        // before the list checks its position.
        TestFeed.waitFor(() -> true);
        // Calling onScrollStateChanged with IDLE directly is how the test makes the list see a
        // scroll coming to rest at the last row.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // 14 is twelve items plus the two extra rows; the feed has twelve ids, so this load brings
        // only the remaining two.
        TestFeed.waitFor(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        TestFeed.waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The footer's first child is its label, whose text shows the loading state.
        TextView footer = (TextView) ((android.view.ViewGroup) list.getFootView()).getChildAt(0);
        TestFeed.waitFor(() -> "No more content".contentEquals(footer.getText()));
        assertEquals(View.VISIBLE, list.getFootView().getVisibility());
        // Twelve data items, the full id list, confirm that the empty page added nothing.
        assertEquals(12, list.getAdapter().getItemCount() - 2);

        // Without a network the screen tells so and asks for nothing.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen's connectivity check sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The toast is read right after the call with no wait, so the check has to happen on the
        // calling thread.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshHeaderShowsStatesAndHeaderRowsMapToNegativePositions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XRecyclerView list = new XRecyclerView(context);
        RefreshHeaderView header = new RefreshHeaderView(context);
        // A refresh header plus two header views put three rows ahead of the three data rows.
        list.setRefreshHeader(header);
        list.addHeaderView(new TextView(context));
        list.addHeaderView(new TextView(context));
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        list.setAdapter(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int[] positions = new int[list.getChildCount()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = XRecyclerViewUtils.getAdapterPosition(list, list.getChildAt(i));
        }
        // The refresh header maps to -1 and the added headers to -2 and -3, then data to 0, 1 and
        // 2. Only the first six children are kept, so a footer row, if laid out, is ignored.
        assertEquals("[-1, -2, -3, 0, 1, 2]", java.util.Arrays.toString(java.util.Arrays.copyOf(positions, 6)));

        // Without pull-refresh and header views the first row is data.
        XRecyclerView plain = new XRecyclerView(context);
        // pullRefreshEnabled is set by reflection; with it off and no header views, child 0 is
        // already data position 0.
        ReflectionHelpers.setField(plain, "pullRefreshEnabled", false);
        plain.setAdapter(rows);
        plain.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        plain.layout(0, 0, 480, 800);
        assertEquals(0, XRecyclerViewUtils.getAdapterPosition(plain, plain.getChildAt(0)));

        TextView status = header.findViewById(R.id.im);
        // State 2 shows the refreshing text; refreshDone then moves the header to state 3 and
        // shows the message it was given.
        header.setState(2);
        assertEquals("Refreshing…", status.getText().toString());
        XRecyclerViewUtils.refreshDone(list, "5 new");
        assertEquals(3, header.getState());
        assertEquals("5 new", status.getText().toString());
    }
}
