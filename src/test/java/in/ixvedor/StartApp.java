/*
 * Launches the launcher Activity under Robolectric against the local feed server and prints every
 * visible text on its screen. It waits until the list holds real items before printing.
 */
package in.ixvedor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.ixvedor.app.ui.video.ContentListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host would (README: mvn test -Dtest=StartApp): the manifest's Application,
 * then its launcher Activity, with the feed server stand-in running; prints the text on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startFeed() throws Exception {
        System.out.println("Feed server stand-in at " + TestFeed.start().getBaseUrl());
    }

    @Test
    public void launch() throws Exception {
        ContentListActivity activity = Robolectric.buildActivity(ContentListActivity.class).setup().visible().get();
        XRecyclerView list = activity.findViewById(R.id.content_list);
        // The wrapped adapter counts a refresh header row and a footer row besides the items, so
        // more than 2 means at least one item has arrived when no header views are added.
        TestFeed.waitFor(() -> list.getAdapter().getItemCount() > 2);
        System.out.println("Screen of " + activity.getApplication().getClass().getName() + ", " + activity.getTitle() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
