/*
 * Routes notification taps that reach the main activity to in-app screens. A listener registered
 * with MainActivityListener calls parseMessageNotification from onCreate and onNewIntent. That
 * method first checks for an SDK notification extra, then for a "push_result" JSON string; the
 * first one that reports handled ends the work. Both paths pass the decoded payload to
 * PushResultAction, and each removes its extra once handled so the same intent is not acted on
 * twice.
 */
package com.renrilin.friend.message.push

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nim.uikit.push.PushData
import com.netease.nim.uikit.push.PushResult
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.common.helper.DefaultActivityListener
import com.renrilin.friend.common.helper.MainActivityListener

public object PushManager {
    /**
     * Key into IMMessage.pushPayload whose value, when it is a String, is read as a PushResult
     * JSON.
     */
    public const val keyPayloadData: String = "data"
    /**
     * A single instance, so the unregister call removes exactly the listener that was registered.
     */
    private val messageListener = object : DefaultActivityListener() {

        override fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?) {
            parseMessageNotification(mainActivity, intent)
        }

        override fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?) {
            // On a cold start the notification data sits on the activity's launch intent, not on a
            // new one.
            parseMessageNotification(mainActivity, mainActivity?.intent)
        }

    }

    public fun parseMessageNotification(mainActivity: FragmentActivity?, intent: Intent?) {
        // The SDK notification extra is checked first; "push_result" is only looked at when
        // parseMessage returns false.
        if (parseMessage(mainActivity, intent))
            return

        if (parsePushMessage(mainActivity ,intent))
            return
    }

    private fun parseMessage(mainActivity: FragmentActivity?, intent: Intent?): Boolean {
        if (intent == null) {
            return false
        } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            try {
                val message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                // Anything other than an ArrayList yields null, which the size check below treats
                // as 0.
                var messageList = if (message is ArrayList<*>) {
                    message
                } else {
                    null
                }
                // Only a single-message notification is acted on; for any other count the extra is
                // still reported as handled by the return true below.
                if (messageList?.size ?: 0 == 1) {
                    val imMessage = messageList?.get(0) as IMMessage?
                    if (handleMessagePayload(imMessage, mainActivity)) {
                        intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                        return true
                    }
                    // Otherwise a P2P message opens a chat, but only when an activity exists; the
                    // chat id comes from the message's remote extension.
                    if (imMessage?.sessionType ?: null === SessionTypeEnum.P2P && mainActivity != null) {
                        val uuid = MessageBuild.getRemoteExtensionChatId(imMessage)
                        P2PMessageActivity.openChat(mainActivity, uuid)
                        intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                    }
                }
                // Reached even when nothing was opened, so parsePushMessage is skipped for any
                // intent carrying this extra.
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun parsePushMessage(mainActivity: FragmentActivity?, intent: Intent?): Boolean {
        if (intent != null && intent.hasExtra("push_result")) {
            try {
                val parseResult = parsePushResultAction(intent.getStringExtra("push_result"), mainActivity)
                // The extra is kept when the action type is not recognised, so a later pass can
                // try it again.
                if (parseResult)
                    intent.removeExtra("push_result")
                return parseResult
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun parsePushResultAction(pushResultString: String?, mainActivity: FragmentActivity?): Boolean {
        if (pushResultString != null) {
            try {
                // The TypeToken keeps the generic PushData type so Gson builds data as PushData.
                // Malformed JSON throws and ends as false.
                val pushResult = Gson().fromJson<PushResult<PushData>>(pushResultString, object : TypeToken<PushResult<PushData>>() {}.getType())
                return PushResultAction.action(pushResult, mainActivity)
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        return false
    }

    private fun handleMessagePayload(imMessage: IMMessage?, mainActivity: FragmentActivity?): Boolean {
        if (imMessage != null) {
            return if (imMessage.pushPayload != null) {
                val json = imMessage.pushPayload[keyPayloadData]
                // A non-String "data" value becomes null, which parsePushResultAction returns as
                // false.
                parsePushResultAction(if (json is String) json else null , mainActivity)
            } else {
                false
            }
        }
        return false
    }

    /*
     * 注册推送监听的 Activity
     */
    fun registerMessageNotification() {
        MainActivityListener.registerMainActivityListener(messageListener)
    }

    /**
     * Must be paired with registerMessageNotification; until then the activity keeps handing
     * intents to this object.
     */
    fun unregisterMessageNotification() {
        MainActivityListener.unregisterMainActivityListener(messageListener)
    }
}
