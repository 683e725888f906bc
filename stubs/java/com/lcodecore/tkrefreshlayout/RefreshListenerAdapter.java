// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not on Maven Central): told when a person pulls to refresh or to load more, and when either finishes.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }

    public void onFinishLoadMore() {
    }
}
