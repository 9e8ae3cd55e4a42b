package com.renrilin.friend.common.page

/**
 * 列表到达底部时加载完成 可以更新状态
 * */
object ItemAtEndLoaded : ListBoundaryStatus()
