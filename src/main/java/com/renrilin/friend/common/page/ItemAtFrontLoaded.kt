package com.renrilin.friend.common.page

/**
 * 列表滚动到顶部时加载完成
 * */
object ItemAtFrontLoaded : ListBoundaryStatus()
