package com.renrilin.friend.friend.event

/**
 * 好友的Fragment刷新事件
 */
data class FriendFriendsRefreshEvent(val refreshType: FragmentRefreshType)
