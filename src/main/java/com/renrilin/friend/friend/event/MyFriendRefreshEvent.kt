/*
 * Posted with a reason and, optionally, the user id involved.
 */
package com.renrilin.friend.friend.event

data class MyFriendRefreshEvent(val friendRefreshType: FriendRefreshType, var userId: Long? = null)
