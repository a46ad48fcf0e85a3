/*
 * Replacement for XRecyclerView (the library is not served): a vertical RecyclerView whose adapter
 * is wrapped with a refresh header row, the added header views and a load-more footer row.
 * Pulling the list down at its top past the header's height calls onRefresh; coming to rest with
 * the last row shown calls onLoadMore.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_HEADER = -3;

    /**
     * There is no setPullRefreshEnabled in this stub, so this stays true, whereas the library lets
     * callers turn pull-to-refresh off.
     */
    private boolean pullRefreshEnabled = true;
    private final List<View> mHeaderViews = new ArrayList<>();
    private b_2 mRefreshHeader;
    private final e mFootView;
    private LoadingListener mLoadingListener;
    private boolean isLoadingData;
    private float mLastY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new b_2(context);
        mFootView = new e(context);
        // This stub installs a LinearLayoutManager itself, while the library leaves setting a
        // layout manager to the caller.
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Call before setAdapter. */
    public void setRefreshHeader(b_2 refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    public b_2 getDefaultRefreshHeaderView() {
        return mRefreshHeader;
    }

    public View getFootView() {
        return mFootView;
    }

    /** Call before setAdapter. */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        mRefreshHeader.a();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setState(e.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager, such as
        // StaggeredGridLayoutManager, never triggers onLoadMore in this stub, whereas the library
        // also finds the last visible row in staggered grids.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData
                || mRefreshHeader.getState() == 2 || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - 1) {
            isLoadingData = true;
            mFootView.setState(e.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTop = pullRefreshEnabled && mRefreshHeader.getParent() != null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (onTop) {
                    mRefreshHeader.onMove(delta / 2);
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() < 2) {
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (onTop && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
        }
        return super.onTouchEvent(ev);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int offset() {
            return (pullRefreshEnabled ? 1 : 0) + mHeaderViews.size();
        }

        @Override
        public int getItemCount() {
            return offset() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headerStart = pullRefreshEnabled ? 1 : 0;
            if (position < headerStart) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER - (position - headerStart);
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - offset());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= 0) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            View view = viewType == TYPE_REFRESH_HEADER ? mRefreshHeader
                    : viewType == TYPE_FOOTER ? mFootView : mHeaderViews.get(TYPE_HEADER - viewType);
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder.getItemViewType() >= 0) {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }
    }
}
