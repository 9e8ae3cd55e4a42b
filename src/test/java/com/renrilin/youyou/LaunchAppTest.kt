package com.renrilin.youyou

import android.app.Dialog
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendServer
import com.renrilin.friend.user.ui.dialog.SlideVerifyCodeDialog
import com.renrilin.friend.user.ui.login.CheckVerifyCodeActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.EntryActivity
import com.renrilin.youyou.ui.MainActivity
import com.renrilin.youyou.ui.MainTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app from the manifest's launcher under its AppApplication, storage granted;
 * not logged in it opens the SMS login page, the user logs in there against the backend stand-in, and started
 * again the app opens MainActivity with its four tabs. Screenshots of both go to app/target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchAppTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun startsToSmsLoginThenToTheMainTabs() {
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        val phone = "13900000011"
        AppStart.signUp(phone, "启动测试")

        val entry = AppStart.launch()
        assertTrue(entry is EntryActivity)
        val login = AppStart.next(LoginBySmsActivity::class.java)
        AppStart.screenshot(login, "LoginBySmsActivity")
        assertFalse(UserInfoManager.isLogin())

        // the user types his number, passes the slide check and types the code the stand-in sent
        val earlierCode = BackendServer.lastSmsCode(phone)
        login.findViewById<EditText>(R.id.inputPhoneNum).setText(phone)
        login.findViewById<Button>(R.id.mainButton).performClick()
        var slide: Dialog? = null
        AppStart.await("slide check") { slide = ShadowDialog.getLatestDialog(); slide is SlideVerifyCodeDialog }
        slideToEnd(slide!!)
        val check = AppStart.next(CheckVerifyCodeActivity::class.java)
        AppStart.await("SMS code sent") { BackendServer.lastSmsCode(phone) != earlierCode }
        val codeView = check.findViewById<FrameLayout>(R.id.verificationcodeview)
        (0 until codeView.childCount).map { codeView.getChildAt(it) }.filterIsInstance<EditText>().single()
            .setText(BackendServer.lastSmsCode(phone))
        AppStart.next(MainActivity::class.java)
        assertTrue(UserInfoManager.isLogin())

        // started again from the launcher, the logged-in user lands on the four tabs
        AppStart.launch()
        val main = AppStart.next(MainActivity::class.java)
        AppStart.screenshot(main, "MainActivity")
        val pagers = ArrayList<ViewPager>()
        fun walk(v: View) {
            if (v is ViewPager) pagers.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(main.window.decorView)
        assertEquals(4, pagers.first().adapter!!.count)
        MainTab.values().forEach {
            val shown = ArrayList<View>()
            main.window.decorView.findViewsWithText(shown, main.getString(it.textRes), View.FIND_VIEWS_WITH_TEXT)
            assertTrue(it.name, shown.isNotEmpty())
        }
    }

    /** Drags the slide check's thumb to the end of its track, up or down as the dialog asks. */
    private fun slideToEnd(dialog: Dialog) {
        val thumb = dialog.findViewById<TextView>(R.id.slideThumb)
        val track = dialog.findViewById<android.view.View>(R.id.slideTrack)
        val up = (thumb.layoutParams as FrameLayout.LayoutParams).gravity == Gravity.BOTTOM
        val distance = (track.height - thumb.height).toFloat() * if (up) -1 else 1
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance, MotionEvent.ACTION_UP to distance).forEach {
            thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, 10f, 100f + it.second, 0))
        }
    }
}
