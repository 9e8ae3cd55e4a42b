package com.renrilin.friend.message

import android.support.v4.app.FragmentActivity
import com.netease.nim.uikit.MessageBuild
import com.netease.nimlib.sdk.LoginInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.ui.ChatListFragment
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * From the app's start: the Messages tab logs into IM with the account and token of the app's own
 * login, a message from another phone is mirrored into the app's database (its chat group counts it unread),
 * and a login of the same account elsewhere kicks this one out, which logs the user out of the app.
 */
@RunWith(RobolectricTestRunner::class)
class ImSessionTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun tabLogsInMirrorsMessagesAndAKickOutLogsOut() {
        val me = Phones.signUp("13800002101", "阿明")
        val peer = Phones.signUp("13800002102", "小红")
        val app = RuntimeEnvironment.getApplication()
        AppStart.logIn(me.phone)

        // a token that is not the one the login gave: the IM relay refuses it
        var refused = 0
        ChatMessageManager.login(app, me.accid, "not-my-token", object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {}

            override fun onFailed(code: Int) {
                refused = code
            }

            override fun onException(exception: Throwable?) {}
        })
        AppStart.await("refused") { refused != 0 }
        assertEquals(302, refused)

        val tab = ChatListFragment()
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        AppStart.await("IM online") { NIMClient.getStatus() == StatusCode.LOGINED }

        val chatId = Phones.call("/v1/chat/open", peer.session, "accid" to me.accid, "from" to 1, "chat_type" to 0)
            .getAsJsonObject("data").get("chat_id").asLong
        val message = MessageBuilder.createTextMessage(me.accid, SessionTypeEnum.P2P, "在吗")
        MessageBuild.buildRemoteExtension(message, chatId, peer.userId, nickName = "小红")
        val peerClient = Phones.imLogin(peer)
        Phones.imSend(peerClient, me, "uuid" to message.uuid, "msgType" to "text", "content" to "在吗",
            "remoteExtension" to message.remoteExtension)
        val db = MessageDatabase.database()!!
        AppStart.await("mirrored") {
            Phones.db { db.chatMessageDao.queryMessageByMessageUId(message.uuid) } != null }
        val group = Phones.db { db.chatGroupDao.queryChatGroupByChatId(chatId) }
        assertEquals("在吗", group?.content)
        assertEquals(1, group?.unreadCount)
        assertEquals(peer.userId, group?.friendUserId)
        assertEquals("在吗", Phones.db { db.chatMessageDao.queryMessageByMessageUId(message.uuid) }?.nimContent)

        // the same account logs in on another phone
        assertTrue(UserInfoManager.isLogin())
        Phones.imLogin(me)
        AppStart.await("kicked out, logged out") { !UserInfoManager.isLogin() }
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus())
    }
}
