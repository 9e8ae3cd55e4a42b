/*
 * Follows account journeys through the whole app, started by AppStart and the Journey helpers.
 * Journey.freshStart runs before each test and Journey.leaveClean after it. codePage runs from
 * launch to the SMS code page for a phone, passing the slide check on the way. Waits go through
 * awaitValue, whose lambdas return null until the awaited thing exists. The tests cover a closed
 * sign-up that ends in an official-account subscription, password setting and password login, the
 * captcha screen, and logout on a server-expired session. The last test covers the agreement web
 * page with its session header, cookie and page interface.
 */
package com.renrilin.friend.user.journey

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import api.execute
import backend.BackendServer
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.journey.Journey.awaitValue
import com.renrilin.friend.user.journey.Journey.tap
import com.renrilin.friend.user.manager.JsInterfaceManager
import com.renrilin.friend.user.ui.WebViewActivity
import com.renrilin.friend.user.ui.login.CheckCaptchaActivity
import com.renrilin.friend.user.ui.login.CheckVerifyCodeActivity
import com.renrilin.friend.user.ui.login.CheckVerifyCodeFragment
import com.renrilin.friend.user.ui.login.LoginByPwdActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.modify.ModifyInfoActivity
import com.renrilin.friend.user.ui.modify.SetPasswordActivity
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.friend.user.widget.CountDownButton
import com.renrilin.youyou.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The official account when sign-up is full, password and captcha, session end, web pages. */
@RunWith(RobolectricTestRunner::class)
class AccountJourneyTest {

    /**
     * The Robolectric application, used for string lookups, the package manager and checks on
     * started activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Journey.freshStart()

    @After
    fun tearDown() = Journey.leaveClean()

    /**
     * Types the phone, taps the main button and passes the slide check, then returns the SMS code
     * page that follows.
     */
    private fun codePage(phone: String): CheckVerifyCodeActivity {
        AppStart.launch()
        val login = AppStart.next(LoginBySmsActivity::class.java)
        login.findViewById<EditText>(R.id.inputPhoneNum).setText(phone)
        tap(login.findViewById(R.id.mainButton))
        Journey.passSlideCheck()
        return AppStart.next(CheckVerifyCodeActivity::class.java)
    }

    @Test
    fun job9_whenSignUpIsFullTheUserFollowsTheOfficialAccount() {
        // The finally block reopens sign-up so later tests can register.
        BackendServer.closeSignUp(true)
        try {
            val verify = codePage("13900000901")
            // The code is read from what the server recorded for the phone.
            val code = awaitValue("the SMS code") { BackendServer.lastSmsCode("13900000901") }
            Journey.enterSmsCode(verify, code)
            var dialog = awaitValue("the follow dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
            // The dialog asks the user to follow the official account. Its positive button, with
            // WeChat absent, gives the no_install toast.
            assertTrue(shadowOf(dialog).message.toString().contains("关注公众号"))
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
            assertEquals(app.getString(R.string.no_install), AppStart.lastToast())

            // WeChat as a phone has it, signed (not by WeChat's key, so its SDK refuses the request)
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature("0a0b")) })
            // The code is entered again after the package is installed. takeIf isShowing passes
            // over the first dialog, which is already dismissed.
            Journey.enterSmsCode(verify, code)
            dialog = awaitValue("the follow dialog again") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE)) // the WeChat SDK is asked; WeChat itself is not here
            // WeChat answers the app's WXEntryActivity: the user confirmed the one-time message
            val answer = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            answer.onResp(SubscribeMessage.Resp().apply {
                errCode = 0; openId = "wx-open-901"; templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID"; scene = 7; action = "confirm"
            })
            // The server records the subscription for the openId as "templateID:scene", here
            // ending in ":7".
            assertEquals("YOUR_SUBSCRIBE_TEMPLATE_ID:7", awaitValue("the subscription") { BackendServer.subscription("wx-open-901") })
            // No user was created for the phone while sign-up is closed.
            assertNull(BackendServer.userIdOf("13900000901"))
        } finally {
            BackendServer.closeSignUp(false)
        }
    }

    @Test
    fun job12and13_aPasswordIsSetThenLogsInOnThePasswordScreenAndTheCaptchaScreenLetsACodeBeSent() {
        // Signs up and logs in the user who then sets a password.
        Journey.loggedIn("13900001201", "设密码的人")
        UserRouter.goSetPasswordActivity()
        val set = AppStart.next(SetPasswordActivity::class.java)
        set.findViewById<EditText>(R.id.passwordEdit).setText("abc12345")
        // A repeat that differs by one character must be refused. takeIf passes over older toasts
        // until the refusal shows.
        set.findViewById<EditText>(R.id.rePasswordEdit).setText("abc12346")
        tap(set.findViewById(R.id.submit))
        assertEquals("两次输入的密码不一致", awaitValue("the refusal") { AppStart.lastToast()?.takeIf { it.startsWith("两次") } })
        set.findViewById<EditText>(R.id.rePasswordEdit).setText("abc12345")
        tap(set.findViewById(R.id.submit))
        // A saved password finishes the screen and shows the set_success toast.
        awaitValue("the password saved") { set.takeIf { it.isFinishing } }
        assertEquals(set.getString(R.string.set_success), AppStart.lastToast())

        // the password screen, opened over the SMS login page (its "code login" link goes back to it)
        UserInfoManager.clearLoginUserInfo()
        // A real SMS login activity serves as the caller, with an empty UserInfo and
        // ThirdPartyLoginInfo.
        val sms = Robolectric.buildActivity(LoginBySmsActivity::class.java).setup().get()
        LoginByPwdActivity.startActivity(sms, UserInfo(), null, ThirdPartyLoginInfo())
        val pwd = AppStart.next(LoginByPwdActivity::class.java)
        pwd.findViewById<EditText>(R.id.inputPhoneNum).setText("13900001201")
        // "abc1234" is one character short of the password just set, so the server refuses it.
        pwd.findViewById<EditText>(R.id.inputPassWord).setText("abc1234")
        tap(pwd.findViewById(R.id.mainButton))
        awaitValue("the refusal") { AppStart.lastToast()?.takeIf { it == "手机号或密码错误" } }
        pwd.findViewById<EditText>(R.id.inputPassWord).setText("abc12345")
        tap(pwd.findViewById(R.id.mainButton))
        // The right password leads on to MainActivity with the user logged in.
        AppStart.next(MainActivity::class.java)
        assertTrue(UserInfoManager.isLogin())

        // the captcha screen, for a result the SMS code page reads (CheckVerifyCodeFragment.REQUEST_CODE)
        Journey.freshStart()
        // A second phone, on a fresh start, for the captcha part.
        val verify = codePage("13900001301")
        val countdown = verify.findViewById<CountDownButton>(R.id.countdownButton)
        // A fresh captcha address comes through UserApi. The !! calls fail if the answer has no
        // data or no captcha.
        val captchaUrl = UserApi.getCaptchaAgain("13900001301").execute().data!!.captcha!!
        CheckCaptchaActivity.startActivityForResult(verify, "13900001301", captchaUrl, CheckVerifyCodeFragment.REQUEST_CODE)
        // The started intent is taken and the captcha activity is built by hand from it.
        val captchaIntent = AppStart.nextStarted()
        val captcha = Robolectric.buildActivity(CheckCaptchaActivity::class.java, captchaIntent).setup().get()
        val input = captcha.findViewById<EditText>(R.id.inputVerifyCode)
        // Picks an answer sure to be wrong: "1111" when the right one is "0000", and "0000"
        // otherwise.
        input.setText(if (BackendServer.captchaAnswer("13900001301") == "0000") "1111" else "0000")
        tap(captcha.findViewById(R.id.mainButton))
        awaitValue("the refusal") { AppStart.lastToast()?.takeIf { it.startsWith("图片验证码错误") } }
        input.setText(BackendServer.captchaAnswer("13900001301"))
        tap(captcha.findViewById(R.id.mainButton))
        awaitValue("the captcha passed") { captcha.takeIf { it.isFinishing } }
        // Advances the main looper's clock 61 seconds, past the countdown started when the first
        // code was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(countdown.isEnabled) // the first code's countdown is over
        // Hands the captcha screen's result to the code page as if it had returned. The page then
        // disables the button for a new countdown.
        shadowOf(verify).receiveResult(captchaIntent, shadowOf(captcha).resultCode, shadowOf(captcha).resultIntent)
        assertFalse(countdown.isEnabled) // counting down to the next code
    }

    @Test
    fun job14_loggedOutWhenTheServerAnswersNotLoggedIn() {
        // a "not logged in" answer while nobody is logged in changes nothing
        UserInfoManager.clearLoginUserInfo()
        // ask yields the answer's code, here 10106. After idling, no activity has been started.
        assertEquals(10106, Journey.ask(UserApi.getLoginInfo()))
        Journey.idle()
        assertNull(shadowOf(app).nextStartedActivity)

        Journey.loggedIn("13900001401", "会过期的人")
        // The server drops this user's sessions. The first request the profile screen makes is
        // answered as not logged in, which sends the app to the login page and clears the login.
        BackendServer.expireSessions("13900001401")
        UserRouter.goModifyInfoActivity()
        AppStart.next(ModifyInfoActivity::class.java)
        AppStart.next(LoginBySmsActivity::class.java)
        assertFalse(UserInfoManager.isLogin())

    }

    @Test
    fun job15_theUserAgreementOpensInTheInAppWebPage() {
        Journey.loggedIn("13900001501", "看协议的人")
        AppStart.next(MainActivity::class.java)
        // A null address with only a title; idling shows no activity is started.
        UserRouter.goWebView(null, "无地址")
        Journey.idle()
        assertNull(shadowOf(app).nextStartedActivity) // a page without an address does not open
        UserRouter.goLoginBySmsPage()
        val login = AppStart.next(LoginBySmsActivity::class.java)
        val agreement = login.findViewById<TextView>(R.id.fromContentTextview)
        val text = agreement.text as Spanned
        // The first clickable span of the agreement text is tapped as the user would.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(agreement)

        val web = AppStart.next(WebViewActivity::class.java)
        val view = web.findViewById<WebView>(R.id.webview)
        // The page loads /index/userProtocol on the app's site, with the session in both the
        // YY-SESSID header and a SESSID cookie.
        assertTrue(shadowOf(view).lastLoadedUrl.endsWith("/index/userProtocol"))
        assertEquals(RequestManager.sessid(), shadowOf(view).lastAdditionalHttpHeaders["YY-SESSID"])
        assertTrue(CookieManager.getInstance().getCookie(shadowOf(view).lastLoadedUrl).contains("SESSID=" + RequestManager.sessid()))
        // The interface is kept now, since navigating to another site removes it from the view.
        val js = shadowOf(view).getJavascriptInterface("appJs") as JsInterfaceManager
        // a link to another site goes without the session and the page interface; the app's own site gets both again
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://elsewhere.example/page")
        assertEquals("https://elsewhere.example/page", shadowOf(view).lastLoadedUrl)
        assertNull(shadowOf(view).lastAdditionalHttpHeaders?.get("YY-SESSID"))
        assertNull(shadowOf(view).getJavascriptInterface("appJs"))
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, WebSiteUrlHelper.getCurrentWebSiteUrl() + "/index/privacyPolicy")
        assertEquals(RequestManager.sessid(), shadowOf(view).lastAdditionalHttpHeaders["YY-SESSID"])
        assertNotNull(shadowOf(view).getJavascriptInterface("appJs"))
        // A "Share" action leaves the page open, and a "Close" action finishes it.
        js.callJava("{\"action\":\"Share\"}")
        assertFalse(web.isFinishing)
        js.callJava("{\"action\":\"Close\"}")
        assertTrue(web.isFinishing)
    }
}
