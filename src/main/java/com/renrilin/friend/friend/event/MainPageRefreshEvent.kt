package com.renrilin.friend.friend.event

/**
 * 个人主页数据刷新
 */
class MainPageRefreshEvent
