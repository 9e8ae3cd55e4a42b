package com.renrilin.friend.common.helper

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Transparent status bar with the page drawn under it (Lollipop and up). Pages then push their top
 * views down with setPaddingSmart.
 */
object StatusBarHelper {

    fun darkMode(activity: Activity) {
        darkMode(activity.window)
    }

    /**
     * Dark status bar icons on a transparent bar. Before Marshmallow the icons can only be white, so
     * the bar is tinted dark enough to read them.
     */
    fun darkMode(window: Window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.statusBarColor = Color.argb(0x66, 0, 0, 0)
        }
        window.decorView.systemUiVisibility = flags
    }

    fun setPaddingSmart(context: Context?, view: View?) {
        ScreenHelper.setPaddingSmart(context, view)
    }
}
