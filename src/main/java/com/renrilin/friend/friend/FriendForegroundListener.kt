/*
 * Reacts to app foreground and background changes reported through ForegroundManager. It logs the
 * activity's class name, starts the guide flow on foreground and releases FriendHelper on
 * background.
 */
package com.renrilin.friend.friend

import android.app.Activity

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.manager.ForegroundListener
import com.renrilin.friend.friend.helper.FriendHelper
import com.renrilin.friend.friend.helper.GuideHelper

object FriendForegroundListener : ForegroundListener {
    override fun foreground(activity: Activity?) {
        YouYouLog.i(
                "FriendForegroundListener",
                "foreground ${activity?.javaClass?.simpleName ?: "null"}"
        )

        // A null activity is only logged; GuideHelper gets called just with a non-null one.
        activity?.apply {
            GuideHelper.startForeground(this)
        }
    }

    override fun background(activity: Activity?) {
        YouYouLog.i(
                "FriendForegroundListener",
                "background ${activity?.javaClass?.simpleName ?: "null"}"
        )

        // Runs even when the activity is null.
        FriendHelper.release()
    }
}
