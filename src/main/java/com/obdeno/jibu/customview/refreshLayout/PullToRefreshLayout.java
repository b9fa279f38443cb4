/*
 * Wraps a swipe refresh, a RecyclerView, an end label and a LoadingLayout so callers only supply
 * data. A pull or reload click resets pageIndex to 1 and calls onRefresh. Scrolling to the bottom
 * calls onLoadMore while more pages remain. Callers read getPageIndex for the page to fetch, then
 * report back with setResultData or setError. Both clear the refreshing and loading-more flags.
 * setAdapter must come before setResultData, which calls the adapter.
 */
package com.obdeno.jibu.customview.refreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdeno.jibu.customview.LoadingLayout;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、滑到底部加载下一页的列表，带加载中/失败/无数据的状态页；页码从1开始，取满一页才翻到下一页
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * A page shorter than this size is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView endView;
    private final LoadingLayout loadingLayout;
    /**
     * Accumulates every page received since the last refresh and is what the adapter is given.
     */
    private final List items = new ArrayList();
    private BaseQuickAdapter adapter;
    private OnPtrListener ptrListener;
    /**
     * The page the listener should request next: 1 after a refresh, one more after each full page.
     */
    private int pageIndex = 1;
    private boolean hasMore;
    private boolean loadingMore;
    private boolean loadMoreEndViewGone;

    public interface OnPtrListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_ptr, this);
        refreshLayout = findViewById(R.id.ptr_refresh);
        recyclerView = findViewById(R.id.ptr_list);
        endView = findViewById(R.id.ptr_end);
        loadingLayout = findViewById(R.id.ptr_loading);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_ff7000));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        loadingLayout.getReloadButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.startLoading();
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only when more data exists, no load is pending, a listener is set and the
                // list can't scroll further down.
                if (hasMore && !loadingMore && ptrListener != null && !rv.canScrollVertically(1)) {
                    // Set before the callback so further scroll events don't trigger a second load
                    // until a result or error arrives.
                    loadingMore = true;
                    ptrListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Existing items stay visible during the refresh; they are cleared only when the page 1 result
     * arrives in setResultData.
     */
    private void refresh() {
        pageIndex = 1;
        if (ptrListener != null) {
            ptrListener.onRefresh();
        }
    }

    public void setAdapter(Context context, BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // With nothing loaded yet, the loading state is shown until the first result or error.
        if (items.isEmpty()) {
            loadingLayout.startLoading();
        }
    }

    public void setLoadMoreEndViewGone(boolean gone) {
        loadMoreEndViewGone = gone;
    }

    public void setPtrListener(OnPtrListener ptrListener) {
        this.ptrListener = ptrListener;
    }

    public void setCoinBtClickListener(LoadingLayout.OnCoinBtClickListener listener) {
        loadingLayout.setCoinBtClickListener(listener);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Traced with maxCount 50: page 1 with 20 items gives 20 total and pageIndex 2; page 2 with 20
     * gives 40 and pageIndex 3; page 3 with 10 fails the page-size test, so hasMore turns false
     * and the end label appears.
     */
    public void setResultData(Context context, List list, int maxCount) {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        if (pageIndex == 1) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        adapter.setNewData(items);
        // More remains only when the page was full and the total is below maxCount; a null list
        // ends paging.
        hasMore = list != null && list.size() >= PAGE_SIZE && items.size() < maxCount;
        if (hasMore) {
            pageIndex++;
        }
        // The end label shows only at the end of data, with items present and the label not
        // switched off.
        endView.setVisibility(!hasMore && !loadMoreEndViewGone && !items.isEmpty() ? VISIBLE : GONE);
        // An empty result shows the no-data state, plus its button when a coin button listener has
        // been set.
        if (items.isEmpty()) {
            loadingLayout.noDataLOading(R.mipmap.data_empty, "暂无数据", context);
            if (loadingLayout.getCoinBtClickListener() != null) {
                loadingLayout.showButton();
            }
        } else {
            loadingLayout.stopLoading();
        }
    }

    /**
     * Keeps current items and pageIndex; the failure page shows only when nothing is loaded, and a
     * later bottom scroll retries the same page.
     */
    public void setError(String msg, int code) {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        if (items.isEmpty()) {
            loadingLayout.failedLoading(msg, code);
        }
    }
}
