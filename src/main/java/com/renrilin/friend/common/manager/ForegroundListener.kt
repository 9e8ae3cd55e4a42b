/*
 * ForegroundManager calls these when the app switches between foreground and background.
 */
package com.renrilin.friend.common.manager

import android.app.Activity

interface ForegroundListener {

    fun foreground(activity: Activity?)

    fun background(activity: Activity?)

}
