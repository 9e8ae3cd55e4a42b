/*
 * Event payload asking a user home screen to refresh, optionally targeting one tab.
 */
package com.renrilin.friend.friend.event

import com.renrilin.friend.common.arouter.friend.HomeTabType

class UserHomeRefreshEvent(
        var userId: Long? = 0,
        val tabType: HomeTabType? = null,
        val isFromUserHomepage: Boolean? = false
)
