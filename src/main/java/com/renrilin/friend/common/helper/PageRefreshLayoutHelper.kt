/*
 * Closes whichever of refresh and load-more is still running on a PageRefreshLayout, then sets
 * whether load-more stays enabled, so one call fits the end of any page request.
 */
package com.renrilin.friend.common.helper

import com.renrilin.friend.common.widget.PageRefreshLayout

object PageRefreshLayoutHelper {

    /**
     * 结束刷新和加载更多，并设置是否可以加载更多
     */
    fun finishRefresh(
        pageRefreshLayout: PageRefreshLayout,
        isEnable: Boolean
    ) {
        if (pageRefreshLayout.isRefreshing) {
            pageRefreshLayout.finishRefresh()
        }
        if (!pageRefreshLayout.isLoadmoreFinished) {
            pageRefreshLayout.finishLoadmore()
        }
        pageRefreshLayout.setEnableLoadMore(isEnable)
    }
}
