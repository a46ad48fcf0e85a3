/*
 * Shows content titles in a pull-to-refresh list and acts as the view its presenter drives.
 * onCreate wires the list, header and adapter, and builds a ContentListPresenter over a network
 * repository. It then fetches the ids and starts a first pull down, and later pull gestures route
 * to pullDown and pullUp. Results come back through the ContentListView methods, which grow the
 * shared items list at the top or bottom, and the adapter reads that same list. onDestroy releases
 * the presenter.
 */
package in.ixvedor.app.ui.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import common.log.core.Logger;
import in.ixvedor.R;
import in.ixvedor.app.AppApplication;
import in.ixvedor.app.data.network.entity.ContentItem;
import in.ixvedor.app.widget.RefreshHeaderView;
import in.ixvedor.app.widget.XRecyclerViewUtils;
import in.ixvedor.source.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: the content titles, newest page on top after a pull down, next page below
 * after a pull up.
 */
public class ContentListActivity extends BaseActivity implements ContentListView {
    /**
     * Backing list of the adapter; only the put methods change it, each followed by
     * notifyDataSetChanged.
     */
    private final List<ContentItem> items = new ArrayList<>();
    private final ContentAdapter adapter = new ContentAdapter();
    private XRecyclerView recyclerView;
    private ContentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        recyclerView = findViewById(R.id.content_list);
        recyclerView.setRefreshHeader(new RefreshHeaderView(this));
        recyclerView.setAdapter(adapter);
        presenter = new ContentListPresenter(this, new NetworkContentRepository(AppApplication.getInstance().getAppData()));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.pullDown();
            }

            @Override
            public void onLoadMore() {
                presenter.pullUp();
            }
        });
        // Loading starts without a user gesture, and the ids fetch is issued before the first page
        // pull.
        presenter.fetchContentIds();
        presenter.pullDown();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public boolean isNetWorkEnable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network counts as disabled, and so does a network that is not yet
        // connected.
        return info != null && info.isConnected();
    }

    @Override
    public void showNetWorkUnable() {
        showMessage(R.string.network_unable);
    }

    @Override
    public int getPageCount() {
        return getResources().getInteger(R.integer.content_page_count);
    }

    @Override
    public void putPullDownContentItems(List<ContentItem> list, int count) {
        if (list != null) {
            // A pull down puts the page on top, so items [c, d] with list [a, b] become [a, b, c,
            // d]. A null list leaves items unchanged, but the header is still closed.
            items.addAll(0, list);
            adapter.notifyDataSetChanged();
        }
        // A count above 0 picks the refresh-done text; a count of 0 picks the no-more-content
        // text.
        XRecyclerViewUtils.refreshDone(recyclerView, getString(count > 0 ? R.string.refresh_done : R.string.load_more_done));
    }

    @Override
    public void putPullUpContentItems(List<ContentItem> list, int count) {
        if (list != null) {
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // The empty string ends the footer without text when items came; with count 0 the footer
        // shows the no-more text.
        XRecyclerViewUtils.loadMoreDone(recyclerView, count > 0 ? "" : getString(R.string.load_more_done));
    }

    @Override
    public void showLoadError() {
        showMessage(R.string.load_error);
    }

    @Override
    public void showLoadResult() {
        Logger.debug("content list shows " + items.size() + " items");
    }

    private void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        // Both indicators are ended because the message may answer either a pull down or a pull
        // up.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    private class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
