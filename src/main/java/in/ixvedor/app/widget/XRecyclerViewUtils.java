/*
 * Helpers for XRecyclerView: finish load-more or refresh with custom hint text, and turn a child's
 * raw position into a position in the adapter's data. The raw position is shifted by one slot for
 * the pull-to-refresh header, when enabled, plus the count of header views. Both values are read
 * once by reflection into a HeaderInfo cached in the view's tag, so getAdapterPosition reuses them
 * and does not see headers added after caching.
 */
package in.ixvedor.app.widget;

import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.b_2;
import com.jcodecraeer.xrecyclerview.e;

import java.lang.reflect.Field;
import java.util.List;

public class XRecyclerViewUtils {

    /**
     * Defaults (refresh enabled, no headers) stay in place for any field that reflection fails to
     * read.
     */
    public static class HeaderInfo {
        boolean pullRefreshEnabled = true;
        int headerCount = 0;

    }

    public static void loadMoreDone(XRecyclerView view, String contentString) {
        View footView = view.getFootView();
        if (footView instanceof e) {
            ((e) footView).setLoadingDoneHint(contentString);

        }
        view.loadMoreComplete();
    }


    // 更换为自设计状态
    public static void refreshDone(XRecyclerView view, String statusString) {
        // The custom text is applied only when the header is a RefreshHeaderView; refreshComplete
        // runs either way.
        b_2 refreshHeader = view.getDefaultRefreshHeaderView();
        if (refreshHeader instanceof RefreshHeaderView) {
            ((RefreshHeaderView) refreshHeader).setStatusText(statusString);
        }
        view.refreshComplete();
    }

    private static int boolToInt(boolean pullRefreshEnabled) {
        return pullRefreshEnabled ? 1 : 0;
    }

    /**
     * E.g. position 5 with refresh enabled and 2 headers maps to 5 - 1 - 2 = 2.
     */
    private static int offsetPosition(int position, boolean pullRefreshEnabled, int headerCount) {
        return position - boolToInt(pullRefreshEnabled) - headerCount;
    }

    /**
     * True for the header-view slots, which follow the refresh slot: with refresh enabled and 2
     * headers, positions 1 and 2.
     */
    private static boolean isInAdapterRange(int position, boolean pullRefreshEnabled, int headerCount) {
        return position >= boolToInt(pullRefreshEnabled)
                && position < headerCount + boolToInt(pullRefreshEnabled);
    }

    public static HeaderInfo createHeaderInfo(XRecyclerView view) {
        HeaderInfo info = new HeaderInfo();
        Class<?> cls = view.getClass();
        // get pullRefreshEnabled
        try {
            // Reads private fields of the view's own class by name; if a lookup throws, the error
            // is printed and info keeps what was read so far, e.g. pullRefreshEnabled set but
            // headerCount still 0.
            Field field = cls.getDeclaredField("pullRefreshEnabled");
            field.setAccessible(true);
            info.pullRefreshEnabled = ((Boolean) field.get(view)).booleanValue();
            field = cls.getDeclaredField("mHeaderViews");
            field.setAccessible(true);

            List<View> headerViews = (List<View>) field.get(view);
            info.headerCount = headerViews.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces any earlier tag on the view; it is the cache getAdapterPosition looks for.
        view.setTag(info);

        return info;
    }

    /**
     * 获取view的adapter position
     *
     * @return 负数表示header view, >=0表示adapter数据的position
     */
    public static int getAdapterPosition(XRecyclerView view, View child) {
        HeaderInfo info;
        Object tag = view.getTag();
        if (tag instanceof HeaderInfo) {
            info = (HeaderInfo) tag;
        } else {
            info = createHeaderInfo(view);
        }

        // With refresh enabled and 2 headers: position 0 gives -1, 1 gives -2, 2 gives -3, and 3
        // gives data position 0.
        int position = view.getChildAdapterPosition(child);
        if (info == null) {
            return position;
        }

        if ((info.pullRefreshEnabled && position == 0) || isInAdapterRange(position, info.pullRefreshEnabled, info.headerCount)) {
            return -1 - position;
        }
        return offsetPosition(position, info.pullRefreshEnabled, info.headerCount);
    }
}
