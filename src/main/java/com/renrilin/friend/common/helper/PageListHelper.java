/*
 * Drives a paged list shown in a RecyclerView inside a PageRefreshLayout. The constructor
 * registers this helper as the layout's refresh and load-more listener, so a pull-down asks the
 * Listener for the first page and a pull-up asks for the next one. The caller passes the fetched
 * items back through bindListResult, which replaces or appends adapter data and toggles the empty
 * view, then calls finishRefresh to stop the indicators. bindViewModel turns a PageViewModel's
 * load calls into the Listener and lets its load-finish LiveData call finishRefresh.
 */
package com.renrilin.friend.common.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrilin.friend.common.viewmodel.PageViewModel;
import com.renrilin.friend.common.widget.PageRefreshLayout;
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter;
import com.renrilin.friend.common.widget.model.EmptyViewData;
import com.renrilin.util.CollectionUtils;

import java.util.List;

/**
 * 分页数据的封装，提供RecyclerView、空状态等显示能力
 */
public class PageListHelper implements OnRefreshListener, OnLoadMoreListener {

    private Listener mListener;
    private ListRecyclerViewAdapter mAdapter;
    private PageRefreshLayout mRefreshLayout;
    private com.renrilin.widget.RecyclerView mRecyclerView;
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Used when showEmptyView gets null and when a first page comes back empty; it starts as a
     * default instance and null never replaces it.
     */
    private EmptyViewData mEmptyViewData = new EmptyViewData();

    public PageListHelper(com.renrilin.widget.RecyclerView recyclerView, ListRecyclerViewAdapter adapter
            , PageRefreshLayout pageLayout) {
        this.mRecyclerView = recyclerView;
        this.mRefreshLayout = pageLayout;
        this.mAdapter = adapter;
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Builds a Listener that forwards first-page and next-page requests to the view model,
     * replacing any Listener set earlier.
     */
    public void bindViewModel(LifecycleOwner lifecycleOwner, PageViewModel<?> viewModel) {
        mListener = new Listener() {
            @Override
            public void requestFirstPage() {
                viewModel.loadFirstData();
            }

            @Override
            public void requestNextPage() {
                viewModel.loadNextData();
            }
        };
        bindViewModel(lifecycleOwner, viewModel, mListener);
    }

    public void bindViewModel(LifecycleOwner lifecycleOwner, PageViewModel<?> viewModel, Listener listener) {
        mListener = listener;
        // Each load-finish event stops the refresh and load-more indicators and sets whether
        // load-more stays enabled, based on the page info.
        viewModel.getLoadFinishLiveData().observe(lifecycleOwner, pageInfo -> finishRefresh(Boolean.valueOf(pageInfo.getHasNextPage())));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    public void setEmptyViewData(EmptyViewData emptyViewData) {
        if (emptyViewData != null) {
            mEmptyViewData = emptyViewData;
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        // Stored even when null, so bindFirstPageResult re-adds whatever was last passed here once
        // a non-empty first page arrives.
        this.mItemDecoration = itemDecoration;
        if (itemDecoration != null) {
            // Removing it first keeps the same decoration from being attached twice, since this
            // runs again on every non-empty first page.
            mRecyclerView.removeItemDecoration(itemDecoration);
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void removeItemDecoration() {
        if (mItemDecoration != null) {
            // mItemDecoration stays set so the decoration can be added back later.
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
    }


    public void finishRefresh(@Nullable Boolean hasNextPage) {
        finishRefresh(mRefreshLayout, mAdapter, hasNextPage);
    }

    /**
     * A null hasNextPage leaves load-more enabled or disabled as it was, while TRUE or FALSE
     * switches it on or off.
     */
    public static void finishRefresh(@NonNull PageRefreshLayout refreshLayout
            , @Nullable ListRecyclerViewAdapter adapter
            , @Nullable Boolean hasNextPage) {
        refreshLayout.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Closes a pending load-more as successful so the footer stops its animation.
        if (!refreshLayout.isLoadmoreFinished()) {
            refreshLayout.finishLoadmore(true);
        }
        if (hasNextPage != null) {
            refreshLayout.setEnableLoadMore(hasNextPage);
        }
    }

    public static void finishRefresh(@NonNull PageRefreshLayout refreshLayout
            , @Nullable Boolean hasNextPage) {
        refreshLayout.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (!refreshLayout.isLoadmoreFinished()) {
            refreshLayout.finishLoadmore(true);
        }
        if (hasNextPage != null) {
            refreshLayout.setEnableLoadMore(hasNextPage);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadNextPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadFirstPage();
    }

    public void autoRefresh(int delayed) {
        mRefreshLayout.autoRefresh(delayed);
    }

    public void finishRefresh(int delayed) {
        mRefreshLayout.finishRefresh(delayed);
    }

    public void autoLoadMore(int delayed) {
        mRefreshLayout.autoLoadMore(delayed);
    }

    /**
     * Shows the full-page loading state before the first request; finishRefresh hides it again
     * through hideLoading.
     */
    public void startPageLoading() {
        mRefreshLayout.showLoading();
        loadFirstPage();
    }

    private void loadFirstPage() {
        if (mListener != null) {
            mListener.requestFirstPage();
        }
    }

    private void loadNextPage() {
        if (mListener != null) {
            mListener.requestNextPage();
        }
    }

    /**
     * 显示加载数据的结果
     *
     * @param isFirstPage 是否是第一页
     * @param dataList    数据列表
     */
    public void bindListResult(boolean isFirstPage, List dataList) {
        if (isFirstPage) {
            bindFirstPageResult(dataList);
        } else {
            bindNextPageResult(dataList);
        }
    }

    private void bindNextPageResult(List dataList) {
        if (mAdapter instanceof ListRecyclerViewAdapter) {
            mAdapter.addItemDataList(dataList);
            // The start index is the count after appending minus the new items: 20 existing plus
            // 10 new gives 30, so 10 items are inserted at index 20. dataList must not be null
            // here.
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - dataList.size(), dataList.size());
        }
    }

    private void bindFirstPageResult(List dataList) {
        if (mAdapter instanceof ListRecyclerViewAdapter) {
            // Old items are cleared in both branches, so an empty first page leaves the list empty
            // with only the empty view showing.
            mAdapter.clear();
            if (CollectionUtils.isEmpty(dataList)) {
                // Decorations are dropped while the list is empty and restored from
                // mItemDecoration when data returns.
                removeItemDecoration();
                showEmptyView(mEmptyViewData);
            } else {
                hideEmptyView();
                addItemDecoration(mItemDecoration);
                mAdapter.addItemDataList(dataList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void hideEmptyView() {
        mRefreshLayout.hideEmptyView();
    }


    public void showEmptyView(@Nullable EmptyViewData emptyViewData) {
        // A null argument reuses the empty-view data shown last.
        if (emptyViewData != null) {
            mEmptyViewData = emptyViewData;
        }

        mRefreshLayout.showEmptyView(mEmptyViewData);
    }

    /**
     * Receives page requests from the refresh and load-more gestures and from startPageLoading;
     * nothing is requested while no Listener is set.
     */
    public interface Listener {
        void requestFirstPage();

        void requestNextPage();
    }

    public enum EmptyStyle {
        ADAPTER_EMPTY, PAGE_EMPTY
    }
}
