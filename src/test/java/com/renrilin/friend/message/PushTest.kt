package com.renrilin.friend.message

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.renrilin.friend.common.arouter.friend.FriendRouterKey
import com.renrilin.friend.common.arouter.message.MessageRouterKey
import com.renrilin.friend.common.manager.ForegroundManager
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.ui.IntroduceDetailActivity
import com.renrilin.friend.friend.ui.OpenNotificationActivity
import com.yanzhenjie.permission.PermissionActivity
import com.renrilin.friend.message.push.AppMixPushMessageHandler
import com.renrilin.friend.message.ui.LikeChatListActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import com.renrilin.youyou.ui.EntryActivity
import com.renrilin.youyou.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * From the app's start, the app then in the background: a server notification (an introduce
 * about me) and a chat message each show in the status bar as the app builds them; tapped, they start the
 * launcher, which hands what they name to the main screen, and that opens the introduce or the chat. A phone
 * maker's push tap, handed to the handler the app registered, opens the like pocket.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /** A tapped notification: the launcher starts with its intent, then the main screen with what it carries. */
    private fun tapped(intent: Intent): Activity {
        AppStart.start(intent)
        return AppStart.next(MainActivity::class.java)
    }

    private fun shown(bar: org.robolectric.shadows.ShadowNotificationManager, text: String): Notification {
        var found: Notification? = null
        AppStart.await("status bar: $text") {
            found = bar.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text }
            found != null
        }
        return found!!
    }

    @Test
    fun statusBarNotificationsAndPushTapsOpenWhatTheyName() {
        // the app's own count of started screens carries over from earlier tests in this class loader
        ForegroundManager::class.java.getDeclaredField("count").apply { isAccessible = true }.setInt(ForegroundManager, 0)
        ForegroundManager.isForeground = false
        // home data loaded by earlier tests would open the notification and location prompts on the return to the
        // foreground (screens of other jobs, passed over below as the permission asks of the photo scan are)
        GuideHelper.hasDynamicData = null
        GuideHelper.hasPlazaData = null
        val me = Phones.signUp(AppStart.newPhone(), "阿明")
        val friend = Phones.signUp(AppStart.newPhone(), "老王", inviter = me)
        val app = RuntimeEnvironment.getApplication()
        AppStart.logIn(me.phone)
        AppStart.launch()
        var mainStart: Intent? = null
        AppStart.await("main screen") { mainStart = shadowOf(app).nextStartedActivity; mainStart != null }
        val main: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java, mainStart).setup()
        AppStart.await("in the foreground") { ForegroundManager.isForeground }
        val bar = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // online: the welcome of the helper came in the foreground, with no status-bar notice
        AppStart.await("IM online") { Phones.db { com.renrilin.friend.message.database.MessageDatabase.database()!!.chatGroupDao
            .queryChatGroupByType(com.renrilin.friend.chat.entity.ChatGroupType.HELPER_GROUP.value) } != null }
        assertEquals(0, bar.allNotifications.size)

        // to the home screen
        main.pause().stop()
        AppStart.await("in the background") { !ForegroundManager.isForeground }

        // 47: an introduce about me, shown in the status bar; 49: tapped, it opens the introduce
        val introduceId = Phones.call("/v1/introduce/save", friend.session, "user_id" to me.userId, "content" to "阿明爱爬山")
            .getAsJsonObject("data").getAsJsonObject("comment").get("introduce_id").asLong
        val introduce = shown(bar, "老王为你写了介绍")
        assertEquals("老王", introduce.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        assertEquals(Intent.ACTION_VIEW, shadowOf(introduce.contentIntent).savedIntent.action)
        tapped(shadowOf(introduce.contentIntent).savedIntent)
        val detail = AppStart.nextStarted(IntroduceDetailActivity::class.java)
        assertEquals(introduceId, detail.getLongExtra(FriendRouterKey.keyIntroduceId, 0))

        // a chat message, shown in the status bar by the IM SDK; tapped, it opens the chat
        val chatId = Phones.call("/v1/chat/open", friend.session, "accid" to me.accid, "from" to 1, "chat_type" to 0)
            .getAsJsonObject("data").get("chat_id").asLong
        val message = MessageBuilder.createTextMessage(me.accid, SessionTypeEnum.P2P, "在吗")
        MessageBuild.buildRemoteExtension(message, chatId, friend.userId, nickName = "老王")
        Phones.imSend(Phones.imLogin(friend), me, "msgType" to "text", "content" to "在吗", "remoteExtension" to message.remoteExtension)
        var chat: Notification? = null
        AppStart.await("status bar: message") { chat = bar.allNotifications.firstOrNull { it !== introduce && it.contentIntent != introduce.contentIntent }; chat != null }
        tapped(shadowOf(chat!!.contentIntent).savedIntent)
        val opened = AppStart.nextStarted(P2PMessageActivity::class.java)
        assertEquals(P2PMessageActivity::class.java.name, opened.component?.className)
        assertEquals(chatId, opened.getLongExtra(MessageRouterKey.keyChatId, 0))

        // 49: a phone maker's push tapped, handed to the handler the app registered: the like pocket
        val handler = NIMPushClient::class.java.getDeclaredField("messageHandler").apply { isAccessible = true }.get(null) as MixPushMessageHandler
        handler.onNotificationClicked(app, mapOf("data" to """{"type":18000,"data":{"red_spot_type":1010}}"""))
        val launcher = AppStart.nextStarted(EntryActivity::class.java)
        assertEquals(EntryActivity::class.java.name, launcher.component?.className)
        assertEquals(Intent.ACTION_VIEW, launcher.action)
        tapped(launcher)
        assertEquals(LikeChatListActivity::class.java.name, AppStart.nextStarted(LikeChatListActivity::class.java).component?.className)

        // a push of a kind this version does not know: the main screen opens, nothing else; its data stays
        handler.onNotificationClicked(app, mapOf("data" to """{"type":99999,"data":{}}"""))
        val unknown = tapped(AppStart.nextStarted(EntryActivity::class.java))
        assertEquals(true, unknown.intent.hasExtra(AppMixPushMessageHandler.PUSH_RESULT))
        AppStart.await("settled") { true }
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(listOf<String?>(), started.filter { it != MainActivity::class.java.name && it != PermissionActivity::class.java.name && it != OpenNotificationActivity::class.java.name })
    }
}
