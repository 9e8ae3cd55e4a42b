package com.renrilin.friend.common.page

/**
 * BoundaryCallback回调的几种状态
 * */
sealed class ListBoundaryStatus
