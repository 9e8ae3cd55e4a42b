/*
 * Calls LoginHelper.jumpByLoginData directly, using a bare Application and an empty Activity, and
 * checks where each login answer leads. A complete profile logs in and stores the IM account. An
 * incomplete profile starts the nickname page without logging in. A rejected avatar still logs in,
 * then routes to the audit page through ARouter. No backend is involved: loginData builds the
 * answer from fixed values and varies only the profile flag and the two state fields.
 */
package com.renrilin.friend.user.ui.login.helper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.api.YunxinAccount
import com.renrilin.friend.user.helper.QuestionHelper
import com.renrilin.friend.user.ui.AvatarAuditActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.register.InputNickNameActivity
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Where a login result leads: the main page, the registration steps or the avatar/nickname reset page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginHelperTest {

    /**
     * The host activity; shadowOf reads the intents it starts.
     */
    private lateinit var activity: Activity
    /**
     * The cached user passed to the helper. Its phone number and nickname end up in the stored
     * user, as the first test checks.
     */
    private val cache = UserInfo().apply {
        phoneNum = "13800000001"
        nickName = "缓存昵称"
    }

    @Before
    fun setUp() {
        // appContext has to be set before ARouter.init and UserInfoManager use it, because the
        // plain Application configured here does not set it.
        appContext = RuntimeEnvironment.getApplication()
        ARouter.init(appContext)
        // Clears any login a previous test stored.
        UserInfoManager.clearLoginUserInfo()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** As the app's own teardown does: the next test's Application inits the router afresh, on itself. */
    @After
    fun tearDown() = ARouter.getInstance().destroy()

    /**
     * Only profileComplete, state and stateCode vary. User id 7 and the IM account acc7/tok7 are
     * the values the assertions look for.
     */
    private fun loginData(profileComplete: Int, state: Int = 0, stateCode: Int = 0) = LoginData(
            listOf(), profileComplete, 7L, "", "http://a/b.png", 2, "1990-01-01", null,
            YunxinAccount().apply { accId = "acc7"; token = "tok7" }, state, stateCode, 1, 0)

    @Test
    fun completeProfileLogsInWithTheImAccount() {
        // A profileComplete of 1 counts as a complete profile.
        LoginHelper.jumpByLoginData(activity, loginData(1), cache, ThirdPartyLoginInfo())

        assertTrue(UserInfoManager.isLogin())
        // A complete login also sets the first-login flag.
        assertTrue(UserInfoManager.isFirstLoginSuccess())
        val user = UserInfoManager.getUserInfo()!!
        assertEquals(7L, user.userId)
        assertEquals("13800000001", user.phoneNum)
        assertEquals("缓存昵称", user.nickName)
        assertEquals("tok7", user.yunxinAccount?.token)
    }

    @Test
    fun incompleteProfileStartsRegistrationWithoutLogin() {
        // A profileComplete of 2 leads to registration instead.
        LoginHelper.jumpByLoginData(activity, loginData(2), cache, ThirdPartyLoginInfo())

        assertFalse(UserInfoManager.isLogin())
        assertEquals(7L, QuestionHelper.userId)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InputNickNameActivity::class.java.name, started.component?.className)
        // The cached user is handed on to the nickname page in the USER_INFO extra.
        assertEquals("13800000001", (started.getSerializableExtra("USER_INFO") as UserInfo).phoneNum)
    }

    /** ARouter passes the route through the app's interceptor on its own thread, then starts it on the main looper. */
    private fun awaitRoutedActivity(): Intent? {
        // Polls up to 200 times with 10 ms between tries, about two seconds in all, idling the
        // main looper each time. It returns null if no activity was started.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The routed start goes through the application, not the activity, so the check reads
            // the application's shadow.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun rejectedAvatarOpensTheResetPage() {
        // State 3 with this code marks only the avatar as rejected, as the extras below show.
        LoginHelper.jumpByLoginData(activity, loginData(1, state = 3, stateCode = 10105), cache, ThirdPartyLoginInfo())

        // The user is still logged in; only the next page changes.
        assertTrue(UserInfoManager.isLogin())
        val started = awaitRoutedActivity()!!
        assertEquals(AvatarAuditActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("UPDATE_AVATAR", false))
        // The default here is true, so the assertion passes only if the extra was set to false.
        assertFalse(started.getBooleanExtra("UPDATE_NICKNAME", true))
    }
}
