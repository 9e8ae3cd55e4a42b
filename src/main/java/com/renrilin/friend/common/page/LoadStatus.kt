package com.renrilin.friend.common.page

/**
 * 加载时的状态
 * */
sealed class LoadStatus
