/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout and stacks a progress frame and an empty frame
 * above it, all as match-parent children of this FrameLayout, and keeps one of the three visible
 * at a time. The constructor reads the two layout ids from the attributes, initView builds the
 * views, and setAdapterWithProgress registers EasyDataObserver so that each later adapter change
 * re-chooses between list and empty view by item count. Pull-to-refresh stays disabled until
 * setRefreshListener is called.
 */
package com.cyvevex.funny.funny.newPullRefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 带下拉刷新（SwipeRefreshLayout）、加载中视图和空视图的RecyclerView。
 * 布局里可用属性 layout_empty / layout_progress 指定空视图和加载中视图的布局。
 */
public class EasyRecyclerView extends FrameLayout {
    private SwipeRefreshLayout mPtrLayout;
    private RecyclerView mRecycler;
    private FrameLayout mProgressView;
    private FrameLayout mEmptyView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int emptyId = 0;
        int progressId = 0;
        // Attributes are matched by name alone; a value that is not a resource reference yields 0,
        // which initView treats as no custom layout.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("layout_empty".equals(name)) {
                    emptyId = attrs.getAttributeResourceValue(i, 0);
                } else if ("layout_progress".equals(name)) {
                    progressId = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        initView(emptyId, progressId);
    }

    private void initView(int emptyId, int progressId) {
        mPtrLayout = new SwipeRefreshLayout(getContext());
        // Refresh is off until setRefreshListener supplies a listener, so pulling down does
        // nothing before then.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(getContext());
        // Lets items draw into the recycler's padding area while scrolling instead of being
        // clipped at the padding edge.
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Add order sets drawing order: the progress and empty frames added later sit above the
        // list, which is why each show method hides the other frames.
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressView = new FrameLayout(getContext());
        if (progressId != 0) {
            LayoutInflater.from(getContext()).inflate(progressId, mProgressView);
        } else {
            // Without a custom layout a default spinner is centred in the frame.
            mProgressView.addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyView = new FrameLayout(getContext());
        if (emptyId != 0) {
            // With no empty layout the frame stays childless; showEmpty checks for that and shows
            // the list instead.
            LayoutInflater.from(getContext()).inflate(emptyId, mEmptyView);
        }
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.addItemDecoration(itemDecoration);
    }

    /**
     * 设置适配器并先显示加载中视图，直到适配器第一次通知数据变化
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        // Each call registers a new observer on the adapter, so two calls with the same adapter
        // make it notify two observers; both apply the same update, so the visible state is
        // unchanged.
        adapter.registerAdapterDataObserver(new EasyDataObserver(adapter));
        // An empty adapter shows the spinner rather than the empty view; the empty view can appear
        // only after a notify call reports zero items.
        if (adapter.getItemCount() == 0) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    /**
     * The change is posted, so it takes effect on the layout's next message-queue turn rather than
     * immediately; a later call still wins because posts run in order.
     */
    public void setRefreshing(final boolean isRefreshing) {
        mPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /**
     * Adds rather than replaces, so each call stacks another listener on the recycler.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * @return 空视图（layout_empty 填充出的View），没有指定时为null
     */
    public View getEmptyView() {
        // Returns the first child only, the root of the inflated layout_empty view.
        return mEmptyView.getChildCount() > 0 ? mEmptyView.getChildAt(0) : null;
    }

    /**
     * Hides the whole refresh layout, not just the list, so the pull gesture is unavailable while
     * loading.
     */
    private void showProgress() {
        mEmptyView.setVisibility(GONE);
        mPtrLayout.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
    }

    private void showEmpty() {
        // Without an empty layout the list is shown even for zero items, so this method never
        // leaves all three frames hidden.
        if (mEmptyView.getChildCount() == 0) {
            showRecycler();
            return;
        }
        mProgressView.setVisibility(GONE);
        mPtrLayout.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }

    private void showRecycler() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mPtrLayout.setVisibility(VISIBLE);
    }

    /**
     * 数据变化后按条数切换空视图和列表
     */
    private class EasyDataObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter mAdapter;

        EasyDataObserver(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
        }

        /**
         * Each overridden callback, including range changes that do not alter the count, lands
         * here, so the choice follows getItemCount after the change; example: removing the last
         * item gives 0 and shows the empty view.
         */
        private void update() {
            if (mAdapter.getItemCount() == 0) {
                showEmpty();
            } else {
                showRecycler();
            }
        }

        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    }
}
