package com.renrilin.friend.common.page

/**
 * 加载数据为空的状态
 * */
object PageEmpty : LoadStatus()
