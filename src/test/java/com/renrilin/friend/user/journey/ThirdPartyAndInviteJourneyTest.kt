/*
 * Covers sign-in paths that begin outside the SMS form. The first test tries the third-party
 * buttons twice, first with neither app installed and then with both packages registered in
 * Robolectric's package manager. It then opens the phone-binding page with a third-party profile
 * and signs up through it. The second test launches with an invite command on the clipboard, which
 * switches the first page to one that shows the inviter. Where a journey leaves the app, the tests
 * check the next Intent instead of opening that page.
 */
package com.renrilin.friend.user.journey

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.execute
import backend.BackendServer
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.helper.ShareFriendHelper
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.journey.Journey.tap
import com.renrilin.friend.user.ui.login.CheckPhoneNumActivity
import com.renrilin.friend.user.ui.login.CheckVerifyCodeActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.LoginCommandActivity
import com.renrilin.friend.user.ui.register.InputNickNameActivity
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.youyou.testsupport.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the app's start: WeChat/QQ sign-in and the phone binding after it; an inviter's code on the clipboard. */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyAndInviteJourneyTest {

    /**
     * The Robolectric application; its package manager and clipboard are the ones the app reads.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Journey.freshStart()

    @After
    fun tearDown() = Journey.leaveClean()

    @Test
    fun job6_weChatAndQqAreUnavailableHereAndThePhoneBindingScreenSignsUp() {
        AppStart.launch()
        val login = AppStart.next(LoginBySmsActivity::class.java)
        tap(login.findViewById(R.id.textWeChat))
        // With neither app installed, the button only shows the not-installed toast.
        assertEquals(login.getString(R.string.no_install), AppStart.lastToast())

        // Registers both packages by name only, so the app's installed check passes.
        for (pkg in listOf("com.tencent.mm", "com.tencent.mobileqq"))
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        tap(login.findViewById(R.id.textWeChat))
        tap(login.findViewById(R.id.textQQ))
        // Lets the asynchronous sign-in answers arrive before the checks below.
        Journey.idle()
        // the sign-in stand-ins answer that the platform is not available: no login request, no next page, no loading left up
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })

        // A third-party profile of the kind a successful sign-in would produce. The binding page
        // is opened directly because, as checked above, the buttons go no further here.
        val weChat = ThirdPartyLoginInfo().apply { platform = "weixin"; openId = "wx-open-601"; accessToken = "t"; nickname = "微信名" }
        // Passes an empty UserInfo and no share data, so the page starts from the third-party
        // profile alone.
        CheckPhoneNumActivity.startActivity(login, UserInfo(), null, weChat)
        val bind = AppStart.next(CheckPhoneNumActivity::class.java)
        bind.findViewById<EditText>(R.id.inputPhoneNum).setText("13900000601")
        tap(bind.findViewById(R.id.mainButton))
        Journey.passSlideCheck()
        val verify = AppStart.next(CheckVerifyCodeActivity::class.java)
        Journey.enterSmsCode(verify, Journey.awaitValue("the SMS code") { BackendServer.lastSmsCode("13900000601") })

        // Registration is checked only through the Intent it sends, which must carry the same
        // ThirdPartyLoginInfo.
        val next = AppStart.nextStarted()
        assertEquals(InputNickNameActivity::class.java.name, next.component?.className)
        assertEquals("wx-open-601", (next.getSerializableExtra("THIRD_PARTY_LOGIN_INFO") as ThirdPartyLoginInfo).openId)
    }

    @Test
    fun job8_anInvitersCodeOnTheClipboardShowsTheInviterThenLoginGoesOn() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds text shaped like a command that leads to no inviter, so the plain
        // login page opens with the inviter row hidden.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "复制这条消息 #ZZZZZZ# 打开App"))
        AppStart.launch()
        val plain = AppStart.next(LoginBySmsActivity::class.java)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.llUser).visibility)

        // Creates a real inviter and, while logged in as him, fetches the command the backend
        // gives for him.
        AppStart.signUp("13900000800", "邀请人小周")
        AppStart.logIn("13900000800")
        val command = FriendApi.getQrCodeCommand().execute().data!!.content!!
        // Logs out again, so the next launch opens a login page, this time with the real command
        // on the clipboard.
        Journey.freshStart()
        clipboard.setPrimaryClip(ClipData.newPlainText("", command))
        AppStart.launch()

        // A recognised command opens the command login page instead of the SMS page.
        val login = AppStart.next(LoginCommandActivity::class.java)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.llUser).visibility)
        assertEquals("邀请人小周", login.findViewById<TextView>(R.id.fromNameTextView).text.toString())
        login.findViewById<EditText>(R.id.inputPhoneNum).setText("13900000801")
        tap(login.findViewById(R.id.mainButton))
        Journey.passSlideCheck()
        // The code page is checked through its Intent only.
        val verify = AppStart.nextStarted()
        assertEquals(CheckVerifyCodeActivity::class.java.name, verify.component?.className)
        // The inviter's id travels on the code page's Intent and is also kept in ShareFriendHelper
        // for use after sign-up, which is why leaveClean clears it.
        assertEquals(BackendServer.userIdOf("13900000800"), verify.getLongExtra("SHARE_USERID", 0))
        assertEquals(BackendServer.userIdOf("13900000800"), ShareFriendHelper.shareUserID)
    }
}
