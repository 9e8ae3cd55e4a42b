/*
 * Selects which tab a FriendFriendsRefreshEvent refreshes.
 */
package com.renrilin.friend.friend.event

enum class FragmentRefreshType {
    YOUYOU,
    FRIENDS
}
