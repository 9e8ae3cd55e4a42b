package com.renrilin.friend.common.arouter.friend

/**
 * The tabs of a user's home page. id is the TabData id of the tab, and the enum travels as the
 * Serializable extra FriendRouterKey.keyHomeTabType.
 */
enum class HomeTabType(val id: Int) {
    INTRODUCE(0),
    VIDEO(1),
    FRIEND(2)
}
