package com.renrilin.friend.message

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.arouter.friend.FriendRouterKey
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.ui.HelperActivity
import com.renrilin.friend.message.ui.IntroduceListActivtiy
import com.renrilin.friend.message.ui.PraisedListActivity
import com.renrilin.friend.message.ui.SystemNotificationActivity
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.manager.FriendRedManager
import com.renrilin.friend.friend.ui.IntroduceDetailActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import com.renrilin.youyou.ui.MainActivity
import com.renrilin.youyou.ui.MainTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * From the app's start: what others do reaches the app in real time through the IM relay as the
 * server's notifications, is stored as the rows of the Messages tab and counted in the tab's red dot; the rows
 * open the system notifications (a friend request answered there), the introduces, the likes and the helper,
 * each listed from the server.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    private fun laidOut(activity: Activity): View = activity.window.decorView.also { AppStart.layOut(it) }

    /** The row of a list that shows the text (the view holding the text, up to the list's child). */
    private fun row(activity: Activity, text: String): View {
        var row: View? = null
        AppStart.await("a row with $text") { row = AppStart.find(laidOut(activity), text); row != null }
        while (row!!.parent !is RecyclerView) row = row!!.parent as View
        return row!!
    }

    private fun tap(row: View) {
        ClickHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickHelper, 0)
        row.performClick()
    }

    private fun items(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    /** The app's start as the user logged in; the Messages tab shown. */
    private fun messagesTab(me: Phones.Account): MainActivity {
        // earlier tests leave the home data flags set, and the prompts they allow would start screens of their own
        GuideHelper.hasDynamicData = null
        GuideHelper.hasPlazaData = null
        AppStart.logIn(me.phone)
        AppStart.launch()
        val main = AppStart.next(MainActivity::class.java)
        main.findViewById<ViewPager>(com.renrilin.youyou.R.id.viewPager).currentItem = MainTab.MESSAGE.ordinal
        return main
    }

    /** The shown red dots of the main tabs. */
    private fun dots(main: Activity): List<String> {
        val shown = ArrayList<String>()
        fun walk(v: View) {
            if (v.id == com.renrilin.youyou.R.id.tabRedPoint && v.visibility == View.VISIBLE) shown += (v as TextView).text.toString()
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } }
        }
        walk(main.window.decorView)
        return shown
    }

    private fun unread(type: ChatGroupType) = Phones.db { MessageDatabase.database()!!.chatGroupDao.queryChatGroupByType(type.value) }?.unreadCount

    @Test
    fun aFriendRequestArrivesIsCountedAndAnsweredInTheSystemNotifications() {
        val me = Phones.signUp(AppStart.newPhone(), "阿明")
        val asker = Phones.signUp(AppStart.newPhone(), "小红")
        FriendRedManager.clearAll()   // it keeps counting earlier tests' new friends (in the first test's file)
        val main = messagesTab(me)
        AppStart.await("online, the helper's welcome stored") { unread(ChatGroupType.HELPER_GROUP) == 1 }

        // 47: a friend request in real time, a row of its own in the Messages tab with its red dot
        Phones.call("/v1/relation/makefriends", asker.session, "shared_uid" to me.userId, "make_friend_type" to 0)
        row(main, "小红申请成为你的好友，点击确认")
        assertEquals(1, unread(ChatGroupType.SYSTEM_NOTIFY_GROUP))
        // the friends list's first load (MyFriendFragment) clears the friends tab's red dot a second after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // someone I invited signs up: a new friend, counted in the friends tab's red dot; the row tells of him
        Phones.signUp(AppStart.newPhone(), "大刚", inviter = me)
        AppStart.await("the friends tab's red dot") { dots(main) == listOf("1") }
        val systemRow = row(main, "你邀请的大刚已注册")

        // 45: the row opens the list; the request is answered from its row
        tap(systemRow)
        val system = AppStart.next(SystemNotificationActivity::class.java)
        val request = row(system, "小红申请成为你的好友")
        AppStart.await("read") { unread(ChatGroupType.SYSTEM_NOTIFY_GROUP) == 0 }
        assertEquals(2, items(system, R.id.recyclerView))
        // a long press by mistake, then cancel: the notification stays
        request.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(2, items(system, R.id.recyclerView))
        tap(request)
        AppStart.await("the request's dialog") { system.supportFragmentManager.fragments.lastOrNull()?.view != null }
        system.supportFragmentManager.fragments.last().view!!.findViewById<Button>(R.id.okBtn).performClick()
        AppStart.await("friends now") {
            Phones.call("/v1/relation/friendslist", asker.session, "target_uid" to asker.userId).toString().contains("阿明")
        }
        assertEquals(1, items(system, R.id.recyclerView))
    }

    @Test
    fun introducesLikesAndHelperListedFromTheirRows() {
        val me = Phones.signUp(AppStart.newPhone(), "阿明")
        val friend = Phones.signUp(AppStart.newPhone(), "老王", inviter = me)
        Phones.call("/v1/introduce/save", friend.session, "user_id" to me.userId, "content" to "阿明爱爬山")
        val mine = Phones.call("/v1/introduce/save", me.session, "user_id" to friend.userId, "content" to "老王很靠谱")
            .getAsJsonObject("data").getAsJsonObject("comment").get("introduce_id").asLong
        Phones.call("/v1/introduce/likes", friend.session, "introduce_id" to mine)
        val main = messagesTab(me)

        tap(row(main, "老王为你写了介绍"))
        val introduces = AppStart.next(IntroduceListActivtiy::class.java)
        AppStart.await("introduce list") { items(introduces, R.id.recyclerview) == 1 }

        tap(row(main, "赞了你写的介绍"))
        val likes = AppStart.next(PraisedListActivity::class.java)
        val like = row(likes, "赞了你写的介绍")
        // a long press by mistake, then cancel: the like stays
        like.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(1, items(likes, R.id.recyclerview))
        tap(like)
        val detail = AppStart.nextStarted(IntroduceDetailActivity::class.java)
        assertEquals(mine, detail.getLongExtra(FriendRouterKey.keyIntroduceId, 0))

        tap(row(main, "欢迎加入"))
        val helper = AppStart.next(HelperActivity::class.java)
        AppStart.await("helper list") { items(helper, R.id.recyclerview) == 1 }
    }
}
