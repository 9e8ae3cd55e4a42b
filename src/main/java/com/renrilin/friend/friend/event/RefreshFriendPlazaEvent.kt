package com.renrilin.friend.friend.event

/**
 * 更新好友广场的数据
 */
class RefreshFriendPlazaEvent
