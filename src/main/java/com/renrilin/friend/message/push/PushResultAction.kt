/*
 * Maps a decoded push payload to navigation. A START_CHAT type opens a real chat with the sender
 * through the ARouter IMessageProvider service. HOME_RED_POINT_NOTIFICATION branches on redType to
 * a main tab, an introduce detail page or the chat like list. The boolean tells PushManager
 * whether to consume the intent extra.
 */
package com.renrilin.friend.message.push

import android.support.v4.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.push.PushData
import com.netease.nim.uikit.push.PushResult
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.main.IMainService
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.message.MessageRouter
import com.renrilin.friend.message.service.CustomNotificationType

object PushResultAction {

    fun action(pushResult: PushResult<PushData>, mainActivity: FragmentActivity?): Boolean {
        // True is returned even when mainActivity is null, so the extra is dropped without any
        // chat opening.
        if (pushResult.type == CustomNotificationType.START_CHAT.value) {
            mainActivity?.let {
                ARouter.getInstance().navigation(IMessageProvider::class.java).startRealChat(it, pushResult.data?.fromAccid)
            }
            return true
        } else if (pushResult.type == CustomNotificationType.HOME_RED_POINT_NOTIFICATION.value) {
            mainActivity?.let {
                pushResult.data?.let {
                    // Any other redType does nothing, yet the branch still returns true.
                    when (it.redType) {
                        1000 -> {
                            // 1000 switches to main tab index 1 through the IMainService route.
                            ARouter.getInstance().navigation(IMainService::class.java).switchMainTab(1)
                        }
                        1001 -> {
                            FriendRouter.goIntroduceDetail(it.introduceId, it.skipUserId)
                        }
                        1010 -> {
                            MessageRouter.goChatLikeList()
                        }
                    }
                }
            }
            return true
        }
        // Only the two types above are recognised; false leaves "push_result" on the intent.
        return false
    }

}
