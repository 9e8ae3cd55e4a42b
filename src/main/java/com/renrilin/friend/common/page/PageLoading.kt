package com.renrilin.friend.common.page

/**
 * 当前页面再加载数据  可以处理动画
 */
class PageLoading(page: Int) : LoadStatus()
