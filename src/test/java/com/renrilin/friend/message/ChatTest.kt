/*
 * Runs one end-to-end chat. It signs up three accounts, logs the first into the app and into IM
 * through ChatMessageManager, opens a chat with a peer through IMessageProvider, sends every
 * message kind, and reads what the peer's client receives through Phones.imPoll. The image, voice
 * and video go in as SendMessageEvent posts on EventBus. The card goes through
 * ChatRecommendUserListActivity and its confirm dialog. Each step builds on the previous one: the
 * chat id taken from the opened screen must appear in every received message's remote extension.
 */
package com.renrilin.friend.message

import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView
import com.netease.nim.uikit.business.session.module.list.MsgAdapter
import com.netease.nim.uikit.event.AudioData
import com.netease.nim.uikit.event.ImageData
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.event.VideoData
import com.netease.nimlib.sdk.LoginInfo
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.message.MessageRouterKey
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.helper.MessageListHelper
import com.renrilin.friend.message.ui.ChatRecommendUserListActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/**
 * From the app's start (AppApplication, the app's SMS login): a chat opened from a person's
 * page through the message provider (the server opens it), then text with an emoji, an image, a voice and
 * a video sent from the chat screen, a person card picked from my friends, and the other side's reply shown.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun chatOpensOnTheServerSendsEveryKindAndShowsTheReply() {
        val me = Phones.signUp("13800002001", "阿明")
        val peer = Phones.signUp("13800002002", "小红")
        // Invited by me, so this account is the friend the recommend list offers and the name the
        // sent card must contain.
        Phones.signUp("13800002003", "老王", inviter = me)
        val app = RuntimeEnvironment.getApplication()
        AppStart.logIn(me.phone)
        val user = ARouter.getInstance().navigation(IUserService::class.java)
        var online = false
        // Only success is recorded; a failure or exception is ignored, so the await below is the
        // only sign of one.
        ChatMessageManager.login(app, user.getImAccount(), user.getImToken(), object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                online = true
            }

            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable?) {}
        })
        AppStart.await("IM login") { online }
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val provider = ARouter.getInstance().navigation(IMessageProvider::class.java)

        // a chat with myself: the server refuses it, no chat opens
        var refused = false
        // The lambda marks refused when the server's answer arrives as null info.
        MessageListHelper.startRealChat(page, me.accid, { info -> refused = info == null; true })
        AppStart.await("refused") { refused }

        provider.startRealChat(page, peer.accid)
        val chat = AppStart.next(P2PMessageActivity::class.java)
        // 0 is the fallback when the extra is missing, and no chat group would then be found.
        val chatId = chat.intent.getLongExtra(MessageRouterKey.keyChatId, 0)
        AppStart.await("local chat group") { Phones.db { MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId) } != null }
        // Both the database group and chatInfo fill in asynchronously, so both are awaited.
        AppStart.await("chat info") { chat.chatInfo != null }
        assertEquals(peer.userId, chat.chatInfo?.toUserId)
        // The peer logs into IM here; everything sent afterwards is collected from this client.
        val peerClient = Phones.imLogin(peer)

        // text with an emoji from the emoji panel
        chat.findViewById<EditText>(com.netease.nim.uikit.R.id.editText).apply {
            setText("周末一起爬山吗")
            // The cursor at the end makes the clicked emoji append after the text, which the
            // assertion checks through the emoji's contentDescription.
            setSelection(text.length)
        }
        chat.findViewById<View>(com.netease.nim.uikit.R.id.iconEmoji).performClick()
        AppStart.await("emoji panel") { chat.findViewById<EmoticonPickerView>(com.netease.nim.uikit.R.id.emoticonPickerView) != null }
        val picker = chat.findViewById<EmoticonPickerView>(com.netease.nim.uikit.R.id.emoticonPickerView)
        // Laid out at 700 by 700 so position 0 has a view holder to click.
        picker.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
        picker.layout(0, 0, 700, 700)
        val emoji = picker.findViewHolderForAdapterPosition(0)!!.itemView
        emoji.performClick()
        val text = chat.findViewById<EditText>(com.netease.nim.uikit.R.id.editText).text.toString()
        assertEquals("周末一起爬山吗" + emoji.contentDescription, text)
        chat.findViewById<View>(com.netease.nim.uikit.R.id.buttonSendMessage).performClick()
        // an image, a voice and a video, as the image panel, the recorder and the camera hand them over
        val dir = app.cacheDir
        // Each file is written into the cache directory before its event is posted, so the chat
        // screen gets an existing, non-empty file.
        val image = File(dir, "hill.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val voice = File(dir, "voice.aac").apply { writeBytes(ByteArray(64)) }
        val video = File(dir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // Addressed to the peer's accid; the post order is the order checked in the received
        // types.
        EventBus.getDefault().post(SendMessageEvent(peer.accid, ImageData(image)))
        EventBus.getDefault().post(SendMessageEvent(peer.accid, AudioData(voice, 3000, RecordType.AAC)))
        EventBus.getDefault().post(SendMessageEvent(peer.accid, VideoData(video)))

        // a person card: the recommend button lists my friends, picking one sends his card
        chat.findViewById<View>(com.netease.nim.uikit.R.id.iconTextRecommendPerson).performClick()
        // Robolectric records started activities without running them, so the test checks the
        // intent's class and builds the screen itself.
        val listIntent = AppStart.nextStarted()
        assertEquals(ChatRecommendUserListActivity::class.java.name, listIntent.component?.className)
        val list = Robolectric.buildActivity(ChatRecommendUserListActivity::class.java, listIntent).setup().get()
        val friends = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the friend list to load, then lays it out at 700 by 1400 so position 0 can be
        // clicked.
        AppStart.await("friends listed") { (friends.adapter?.itemCount ?: 0) > 0 }
        friends.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY))
        friends.layout(0, 0, 700, 1400)
        friends.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking a friend asks for confirmation; the positive button sends the card.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val got = ArrayList<com.google.gson.JsonObject>()
        // Results are collected across polls until five message events arrive; other event types
        // are dropped.
        AppStart.await("the other phone got 5 messages") {
            got += Phones.imPoll(peerClient).filter { it.get("type").asString == "message" }.map { it.getAsJsonObject("message") }
            got.size >= 5
        }
        // Text, then image, audio and video in post order, then the card as a custom message.
        assertEquals(listOf("text", "image", "audio", "video", "custom"), got.map { it.get("msgType").asString })
        assertTrue(got.all { it.getAsJsonObject("remoteExtension").get(MessageBuild.keyChatId).asLong == chatId })
        assertEquals(text, got[0].get("content").asString)
        // The card must name the invited friend; the attachment is also the failure message.
        assertTrue(got[4].get("attachment").asString, got[4].get("attachment").asString.contains("老王"))

        // the other side's reply shows in the chat
        val reply = MessageBuilder.createTextMessage(me.accid, SessionTypeEnum.P2P, "好呀")
        // The same extension keyed to chatId lets the app file the reply under the open chat.
        MessageBuild.buildRemoteExtension(reply, chatId, peer.userId, nickName = "小红")
        Phones.imSend(peerClient, me, "msgType" to "text", "content" to "好呀", "remoteExtension" to reply.remoteExtension)
        val shown = chat.findViewById<RecyclerView>(com.netease.nim.uikit.R.id.messageListView).adapter as MsgAdapter
        AppStart.await("reply shown") { shown.data.any { it.content == "好呀" } }
        // Six items: the five sent messages plus the reply.
        assertEquals(6, shown.itemCount)
    }
}
