/*
 * Launches two other apps from a given context and does nothing when the context is null. One
 * resolves a launch intent through the package manager; the other starts a fixed launcher activity
 * directly.
 */
package com.renrilin.friend.common.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.renrilin.friend.common.R
import com.renrilin.widget.MyToast

object OpenOtherAppHelper {
    fun openQQ(context: Context?) {
        context?.let { c ->
            c.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")?.let {
                c.startActivity(it)
            } ?: MyToast.showMsg(
                c.getString(R.string.read_qq_install_information_failed)
            )
        }
    }

    fun openWeChat(context: Context?) {
        context?.let { c ->
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets the start work from a context that isn't an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            c.startActivity(intent)
        }
    }
}
