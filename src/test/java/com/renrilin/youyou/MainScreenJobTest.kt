/*
 * Drives the logged-in main screen through AppStart and BackendServer. It taps each tab title,
 * opens the "+" menu once per entry, and has a second user become a friend and send an IM message
 * over raw HTTP so the red dots light. Last, it switches tabs through IMainService. call posts
 * straight to the backend as another device would and returns the parsed JSON with the YY-SESSID
 * header; tabTitle finds a tab's CommonPagerTitleView from its label; settle advances the main
 * looper past animations. Order matters: the friend logs in before befriending, and the chat is
 * opened before the message is sent.
 */
package com.renrilin.youyou

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import backend.BackendServer
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.main.IMainService
import com.renrilin.friend.friend.ui.MyQRCodeActivity
import com.renrilin.friend.friend.ui.ScanActivity
import com.renrilin.friend.friend.ui.ScanPermissonActivity
import com.renrilin.friend.friend.ui.SelectFriendAddIntroduceActivity
import com.renrilin.friend.video.ui.VideoRecordActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import com.renrilin.youyou.ui.MainTab
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID

/**
 * The main screen, reached from the launcher when logged in: the four tabs, the "+" menu and each of its
 * entries, the red dots a new friend brings, and other modules switching tabs through MainService.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun tabsMenuRedDotsAndTabSwitchingByOtherModules() {
        val phone = "13900000121"
        AppStart.signUp(phone, "主屏用户")
        AppStart.signUp("13900000122", "新朋友")
        AppStart.logIn(phone)
        AppStart.launch()
        val main = AppStart.next(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)

        // the four tabs, each by a tap on its title
        MainTab.values().reversed().forEach {
            // The tab's ordinal must equal the pager's page index; the tab name is the failure
            // message.
            tabTitle(main, it).performClick()
            settle()
            assertEquals(it.name, it.ordinal, pager.currentItem)
        }

        // the "+" menu opens its panel; each entry closes it and starts its page
        val panel = main.findViewById<View>(R.id.layoutMenuPanel)
        // Each entry is paired with the screens it may start; the scan entry accepts either of two
        // activities, and an empty list marks the entry that shows a dialog instead.
        val entries = listOf(R.id.textWriteIntroduce to listOf(SelectFriendAddIntroduceActivity::class.java),
            R.id.textVideo to listOf(VideoRecordActivity::class.java),
            R.id.textInviteFriends to listOf(MyQRCodeActivity::class.java),
            R.id.textScan to listOf(ScanActivity::class.java, ScanPermissonActivity::class.java),
            R.id.textFindPerson to emptyList())
        entries.forEach { (entry, pages) ->
            main.findViewById<View>(R.id.addButton).performClick()
            settle()
            assertEquals(View.VISIBLE, panel.visibility)
            // The dialog count is taken before the click, so the entry's dialog must make it
            // exactly one more.
            val dialogs = ShadowDialog.getShownDialogs().size
            main.findViewById<View>(entry).performClick()
            if (pages.isEmpty()) {
                assertEquals("identity chooser", dialogs + 1, ShadowDialog.getShownDialogs().size)
                ShadowDialog.getLatestDialog().dismiss()
            } else started(pages.map { it.name })
            settle()
            assertEquals(View.GONE, panel.visibility)
        }
        // a tap beside the open menu closes it too
        main.findViewById<View>(R.id.addButton).performClick()
        settle()
        // touchOutside is the area beside the open panel; a click on it must hide the panel as an
        // entry does.
        main.findViewById<View>(R.id.touchOutside).performClick()
        settle()
        assertEquals(View.GONE, panel.visibility)

        // someone adds me by my QR: the stand-in's notice lights the Friends dot; his first message, the Messages dot
        val me = BackendServer.userIdOf(phone)
        // The second user logs in with the SMS code BackendServer recorded for his number, and the
        // session header of that reply authorises his later calls.
        call("/v1/user/sendcode", null, "phone=13900000122")
        val (friend, session) = call("/v1/user/login", null, "phone=13900000122&password=" +
            BackendServer.lastSmsCode("13900000122"))
        // Befriending by my user id is what raises the notice for the Friends dot.
        call("/v1/relation/makefriends", session, "shared_uid=$me&make_friend_type=1")
        val friendDot = tabTitle(main, MainTab.YOUYOU).findViewById<View>(R.id.tabRedPoint)
        val messageDot = tabTitle(main, MainTab.MESSAGE).findViewById<View>(R.id.tabRedPoint)
        AppStart.await("Friends red dot") { friendDot.visibility == View.VISIBLE }
        // Until a message arrives, the friend request alone must leave the Messages dot off.
        assertEquals(View.GONE, messageDot.visibility)
        // My IM account is both the chat's accid and the message's recipient.
        val myAccid = ARouter.getInstance().navigation(IUserService::class.java).getImAccount()
        val chatId = call("/v1/chat/open", session, "accid=$myAccid&from=1&chat_type=0").first
            .getAsJsonObject("data").get("chat_id").asLong
        val im = friend.getAsJsonObject("data").getAsJsonObject("yunxin_account")
        // Logging in with the friend's yunxin accid and token yields the client id that /im/send
        // requires.
        val client = call("/im/login", null, JsonObject().apply {
            add("account", im.get("accid")); add("token", im.get("token")) }.toString()).first.get("client").asString
        val message = JsonObject().apply {
            addProperty("uuid", UUID.randomUUID().toString()); add("fromAccount", im.get("accid"))
            addProperty("toAccount", myAccid); addProperty("sessionType", "P2P"); addProperty("msgType", "text")
            addProperty("content", "你好呀")
            // The extension carries the chat_id from /v1/chat/open and the sender's user_id.
            add("remoteExtension", JsonObject().apply { addProperty("chat_id", chatId); addProperty("user_id", friend
                .getAsJsonObject("data").get("user_id").asLong) })
        }
        call("/im/send", null, JsonObject().apply { addProperty("client", client); add("message", message) }.toString())
        AppStart.await("Messages red dot") { messageDot.visibility == View.VISIBLE }
        // Neither event may light the Home dot.
        assertEquals(View.GONE, tabTitle(main, MainTab.HOME).findViewById<View>(R.id.tabRedPoint).visibility)

        // other modules switch tabs through the service; a tab that does not exist is ignored
        val mainService = ARouter.getInstance().navigation(IMainService::class.java)
        mainService.switchMainTab(MainTab.MESSAGE.ordinal)
        assertEquals(MainTab.MESSAGE.ordinal, pager.currentItem)
        // values().size is one past the last valid index, so the pager must stay on MESSAGE.
        mainService.switchMainTab(MainTab.values().size)
        assertEquals(MainTab.MESSAGE.ordinal, pager.currentItem)
        mainService.switchMainTab(MainTab.HOME.ordinal)
        assertEquals(MainTab.HOME.ordinal, pager.currentItem)
    }

    /** Another user's phone calling the stand-in: the answer and the session it carries. */
    private fun call(path: String, session: String?, body: String): Pair<JsonObject, String?> {
        // The connection goes to the same host the app calls, with the body written raw and no
        // content type set.
        val con = URL("https://api.service.example$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        session?.let { con.setRequestProperty("YY-SESSID", it) }
        con.outputStream.use { it.write(body.toByteArray()) }
        val answer = JsonParser().parse(con.inputStream.reader().readText()).asJsonObject
        // A reply counts as success when its code is 0 or 200; otherwise the whole reply becomes
        // the assertion message.
        assertTrue(answer.toString(), answer.get("code").asInt.let { it == 0 || it == 200 })
        // The session header is null when the reply carries none.
        return answer to con.getHeaderField("YY-SESSID")
    }

    private fun tabTitle(main: Activity, tab: MainTab): View {
        val shown = ArrayList<View>()
        main.window.decorView.findViewsWithText(shown, main.getString(tab.textRes), View.FIND_VIEWS_WITH_TEXT)
        // The label can match more than one view; each match is walked up to its
        // CommonPagerTitleView ancestor, matches without one are dropped and duplicates merged,
        // and single() fails unless exactly one tab remains.
        return shown.mapNotNull { found ->
            generateSequence(found) { it.parent as? View }.firstOrNull { it is CommonPagerTitleView }
        }.distinct().single()
    }

    /** Lets the "+" button's turn and the menu sheet's slide run to their end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /** Waits for the app to start one of these screens (not built here: each has its own job). */
    private fun started(classNames: List<String>) {
        AppStart.await("one of $classNames started") {
            // Each poll takes one started activity off the list, so a start of any other class is
            // consumed and discarded; an empty list gives null, and the wait goes on.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className in classNames
        }
    }
}
