/*
 * Says why the friend list refreshes; GuideDialogActivity posts ADD_FRIEND.
 */
package com.renrilin.friend.friend.event

enum class FriendRefreshType {
    ADD_FRIEND,
    DELETE_FRIEND,
    CHANGE_FRIEND
}
