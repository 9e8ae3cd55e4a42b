/*
 * Gates entry into the app. A forced-update check must pass first, then a clipboard command-code
 * check opens either the command page for the decoded user or the SMS login page. Each page opens
 * at least MAX_TIME_DELAY ms after the check began. A separate blocking dialog asks for storage
 * permission.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity
import android.os.Handler
import com.alibaba.android.arouter.launcher.ARouter
import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.setting.ISettingService
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.dialog.PermissionDialog

object FriendEntryHelper {

    /**
     * Milliseconds.
     */
    const val MAX_TIME_DELAY = 1000 //延迟时间

    fun entryPage(activity: Activity) {
        val service = ARouter.getInstance().navigation(ISettingService::class.java)
        // If no service is found, the safe call skips routing entirely.
        service?.checkForceUpdate {
            YouYouLog.i("FriendEntryHelper", "FriendEntryHelper $it")
            if (!it) {
                startCheckCommandCode(activity)
            }
        }
    }

    fun startCheckCommandCode(activity: Activity) {
        // Captured before the check so its duration counts toward the delay.
        val curTime = System.currentTimeMillis()
        ClipCommandCodeHelper.checkCommandCode(activity, {
            startPageDelay(curTime) {
                // A null result or a missing userId falls back to login.
                if (it?.userId == null) {
                    startLoginPage()
                } else {
                    UserRouter.goCommandActivity(it.avatar, it.nickname, it.userId, it.makeFriendType)
                }
            }
        }, {
            startPageDelay(curTime) {
                startLoginPage()
            }
        })
    }

    private fun startLoginPage() {
        UserRouter.goLoginBySmsPage(true)
    }

    private fun startPageDelay(time: Long, callback: () -> Unit) {
        // A check taking 300 ms waits 700 ms more. Past 1000 ms the delay is negative and the
        // callback runs as soon as possible.
        val delay = MAX_TIME_DELAY - (System.currentTimeMillis() - time)
        val handler = Handler()
        handler.postDelayed({
            callback()
        }, delay)
    }


    fun popupPermissionDialog(activity: Activity) {
        val permissionDialog = PermissionDialog(activity, null, "友友需要存储空间权限才可正常使用，请在设置中允许此权限",
                "取消", "去设置", {
            if (it) {
                AndPermission.with(activity)
                        .runtime()
                        .setting()
                        .start()
            } else {
                activity.finish()
            }
        })
        // The dialog can only be closed through one of its buttons.
        permissionDialog.setCancelable(false)
        permissionDialog.setCanceledOnTouchOutside(false)
        permissionDialog.show()
    }
}
