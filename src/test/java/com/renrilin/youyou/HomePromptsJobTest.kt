package com.renrilin.youyou

import android.app.Activity
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.renrilin.friend.common.helper.NotificationHelper
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.ui.OpenNotificationActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import com.renrilin.youyou.ui.MainTab
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URLEncoder
import java.time.Duration

/**
 * Job 4: once the home feed and the plaza have loaded, each refresh of Home offers the next prompt: first turning on
 * notifications (once only), then the location permission; rating the app comes after a location fix (the stand-in
 * asks for it once the user has three friends).
 */
@RunWith(RobolectricTestRunner::class)
class HomePromptsJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun notificationsOnceThenLocation() {
        val phone = "13900000151"
        AppStart.signUp(phone, "弹窗用户")
        val me = BackendServer.userIdOf(phone)
        val friends = (2..4).map { AppStart.signUp("1390000015$it", "朋友$it") }
        friends.forEach { AppStart.post("/v1/relation/makefriends", it, "shared_uid=$me&make_friend_type=1") }
        AppStart.post("/v1/introduce/save", friends[0], "user_id=$me&content=${URLEncoder.encode("热心又靠谱的朋友", "UTF-8")}")
        AppStart.post("/v1/posts/add", friends[1], "tag_id=4&expire_hour=72&title=${URLEncoder.encode("周末找球友", "UTF-8")}" +
            "&text=${URLEncoder.encode("周六下午打羽毛球", "UTF-8")}")
        // earlier tests leave the feed flags behind
        GuideHelper.hasDynamicData = null
        GuideHelper.hasPlazaData = null

        AppStart.logIn(phone)
        AppStart.launch()
        val main = AppStart.next(MainActivity::class.java)
        AppStart.await("feed and plaza loaded") { GuideHelper.hasDynamicData == true && GuideHelper.hasPlazaData == true }
        AppStart.await("rating asked for") { GuideHelper.needShowMarketDialog }
        drain()

        // 1: notifications are off, so Home offers to turn them on; closed, it is not offered again
        refreshHome(main)
        AppStart.next(OpenNotificationActivity::class.java).findViewById<View>(R.id.iconClose).performClick()
        assertFalse(NotificationHelper.getMainTipEnable())

        // 2: no location permission: Home asks for it, and offers no rating yet
        refreshHome(main)
        val started = ArrayList<String>()
        AppStart.await("location permission asked") { started += drain(); "com.yanzhenjie.permission.PermissionActivity" in started }
        assertFalse(OpenNotificationActivity::class.java.name in started)
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())

        // (the rating prompt follows only a location fix, which the location SDK gives on a device alone)
    }

    /** A tap on Home while it shows reloads the feed, which offers the next prompt. */
    private fun refreshHome(main: Activity) {
        val shown = ArrayList<View>()
        main.window.decorView.findViewsWithText(shown, main.getString(MainTab.HOME.textRes), View.FIND_VIEWS_WITH_TEXT)
        shown.mapNotNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it is CommonPagerTitleView } }
            .distinct().single().performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    /** The screens started so far (taken off the list). */
    private fun drain(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
}
