/*
 * Handles a tap on the chat's person menu. If the chat's relation level is not 1, it shows a long
 * toast and stops. Otherwise it opens the person list route.
 */
package com.renrilin.friend.message.chat.session.action

import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.input.PersonMenuAction
import com.renrilin.friend.common.arouter.message.MessageRouterKey

class PersonMenuActionImpl: PersonMenuAction() {
    override fun onClick(view: View?, container: Container) {
        // A null chatInfo makes the tap do nothing.
        if (container.chatInfo != null) {
            // Only a relation level of exactly 1 gets through; null or any other number shows the
            // toast.
            if (container.chatInfo.relationLevel == null || container.chatInfo.relationLevel != 1) {
                Toast.makeText(container.activity, "“您与对方不再是好友关系了",
                        Toast.LENGTH_LONG).show()
                return
            } else {
                val routerBuild = ARouter.getInstance().build("/messageCore/service/personList")
                // With no toUserId, the route opens without a user id extra.
                container.chatInfo.toUserId?.let {
                    routerBuild.withLong(MessageRouterKey.keyUserId, it)
                }
                routerBuild.navigation()
            }
        }
    }
}
