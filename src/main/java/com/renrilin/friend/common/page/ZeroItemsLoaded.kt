package com.renrilin.friend.common.page

/**
 * loadInitial加载完成并且数据为空时的回调
 * */
object ZeroItemsLoaded : ListBoundaryStatus()
