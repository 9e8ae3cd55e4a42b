// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: its one-to-one chat screen, as
// the app customised it (opened by the backend's chat id).
package com.netease.nim.uikit.business.session.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.message.MessageRouterKey
import com.renrilin.friend.common.arouter.message.MessageRouterPath

@Route(path = MessageRouterPath.messageList)
class P2PMessageActivity : AppCompatActivity() {

    private var chatId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatId = intent.getLongExtra(MessageRouterKey.keyChatId, 0)
        if (chatId <= 0) {
            finish()
        }
    }

    companion object {
        private const val KEY_ANONYMOUS = "IS_ANONYMOUS"

        @JvmStatic
        fun openChat(context: Context, chatId: Long, isAnonymous: Boolean) {
            val intent = Intent(context, P2PMessageActivity::class.java)
            intent.putExtra(MessageRouterKey.keyChatId, chatId)
            intent.putExtra(KEY_ANONYMOUS, isAnonymous)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun openChat(activity: Activity, chatId: Long?) {
            if (chatId != null) {
                openChat(activity, chatId, false)
            }
        }
    }
}
