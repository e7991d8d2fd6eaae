/*
 * Callbacks that RefreshListView fires when a pull-down refresh or a load-more starts.
 */
package com.EldaLio.wight.PullToRefresh;

/**
 * RefreshListView 的回调：下拉刷新、滑到底部加载更多。
 */
public interface OnRefreshListener {

    void onDownPullRefresh();

    void onLoadingMore();
}
