package com.renrilin.youyou

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.renrilin.friend.common.arouter.user.UserRouterKey
import com.renrilin.friend.common.helper.NotificationHelper
import com.renrilin.friend.friend.api.InviteUser
import com.renrilin.friend.friend.dialogguide.GuideAddIntroduceDialogFragment
import com.renrilin.friend.friend.dialogguide.GuideDialogActivity
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.storage.Preference
import com.renrilin.friend.friend.ui.OpenNotificationActivity
import com.renrilin.friend.setting.SettingPreferences
import com.renrilin.friend.user.ui.WebViewActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import com.renrilin.youyou.ui.MainTab
import com.yanzhenjie.permission.PermissionActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URLEncoder
import java.time.Duration

/**
 * Once the home feed and the plaza have loaded, each refresh of Home offers the next prompt: first turning on
 * notifications (once only), then the location permission, and after a location fix rating the app or giving
 * feedback (the stand-in asks for that once the user has three friends).
 */
@RunWith(RobolectricTestRunner::class)
class HomePromptsJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun theIntroduceGuideOutlivesARotation() {
        val home = Robolectric.buildActivity(Activity::class.java).setup()
        GuideHelper.showEditIntroduceDialog(home.get(), InviteUser(nickname = "小周", userId = 7L, writeIntroduceUserNum = 2))
        val guide = Robolectric.buildActivity(GuideDialogActivity::class.java, AppStart.nextStarted(GuideDialogActivity::class.java)).setup()
        guide.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = guide.get().supportFragmentManager.fragments.filterIsInstance<GuideAddIntroduceDialogFragment>().single()
        assertEquals(View.VISIBLE, shown.view!!.findViewById<View>(R.id.textIntroduceNum).visibility)
        guide.pause().stop().destroy()
        home.pause().stop().destroy()
    }

    @Test
    fun notificationsOnceThenLocationThenRatingOrFeedback() {
        val main = homeWithData("13900000151")
        AppStart.await("rating asked for") { GuideHelper.needShowMarketDialog }

        // 1: notifications are off, so Home offers to turn them on; closed, it is not offered again
        refreshHome(main)
        AppStart.next(OpenNotificationActivity::class.java).findViewById<View>(R.id.iconClose).performClick()
        assertFalse(NotificationHelper.getMainTipEnable())

        // 2: no location permission: Home asks for it, and the user allows it
        refreshHome(main)
        answer(AppStart.next(PermissionActivity::class.java), PackageManager.PERMISSION_GRANTED)
        AppStart.await("location allowed") { SettingPreferences.userLocationPermission && fix() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // 3: with a location fix, Home asks for a rating; "has an idea" opens the feedback page
        refreshHome(main)
        AppStart.await("rating prompt") { fix(); ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(AppStart.nextStarted(WebViewActivity::class.java).getStringExtra(UserRouterKey.KEY_URL).endsWith("/feedback/index"))
        assertFalse(Preference.needMarketDialog)
    }

    @Test
    fun refusedLocationIsToldAndNotAskedAgain() {
        NotificationHelper.setMainTipEnable(false)
        val main = homeWithData("13900000161")
        refreshHome(main)
        answer(AppStart.next(PermissionActivity::class.java), PackageManager.PERMISSION_DENIED)
        AppStart.await("refusal told") { AppStart.lastToast() == "请允许位置授权" }
        assertFalse(SettingPreferences.userLocationPermission)
        drain()
        refreshHome(main)
        assertEquals(listOf<String>(), drain())
    }

    /** The user (three friends, one of whom introduced him, and a plaza post) on Home with the feed and plaza loaded. */
    private fun homeWithData(phone: String): Activity {
        AppStart.signUp(phone, "弹窗用户")
        val me = BackendServer.userIdOf(phone)
        val friends = (2..4).map { AppStart.signUp(phone.dropLast(1) + it, "朋友$it") }
        friends.forEach { AppStart.post("/v1/relation/makefriends", it, "shared_uid=$me&make_friend_type=1") }
        AppStart.post("/v1/introduce/save", friends[0], "user_id=$me&content=${URLEncoder.encode("热心又靠谱的朋友", "UTF-8")}")
        AppStart.post("/v1/posts/add", friends[1], "tag_id=4&expire_hour=72&title=${URLEncoder.encode("周末找球友", "UTF-8")}" +
            "&text=${URLEncoder.encode("周六下午打羽毛球", "UTF-8")}")
        // earlier tests leave the feed flags behind, and Preference and SettingPreferences keep the first test's files
        GuideHelper.hasDynamicData = null
        GuideHelper.hasPlazaData = null
        AppStart.logIn(phone)
        Preference.recommTabPosition = 0
        Preference.needMarketDialog = true
        SettingPreferences.userLocationPermission = true
        AppStart.launch()
        val main = AppStart.next(MainActivity::class.java)
        AppStart.await("feed and plaza loaded") { GuideHelper.hasDynamicData == true && GuideHelper.hasPlazaData == true }
        drain()
        return main
    }

    /** A tap on Home while it shows reloads the feed, which offers the next prompt. */
    private fun refreshHome(main: Activity) {
        val shown = ArrayList<View>()
        main.window.decorView.findViewsWithText(shown, main.getString(MainTab.HOME.textRes), View.FIND_VIEWS_WITH_TEXT)
        shown.mapNotNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it is CommonPagerTitleView } }
            .distinct().single().performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    /** The user's answer to the system's permission question that the permission library's page asked. */
    private fun answer(page: PermissionActivity, result: Int) {
        val ask = shadowOf(page).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*ask.requestedPermissions)
        page.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { result })
    }

    /** The phone's GPS reports where it is (true once the location library has taken a fix and stopped). */
    private fun fix(): Boolean {
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23; longitude = 121.47; accuracy = 5f; time = System.currentTimeMillis()
        })
        return gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
    }

    /** The screens started so far (taken off the list). */
    private fun drain(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
}
