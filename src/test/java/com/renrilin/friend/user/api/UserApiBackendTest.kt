/*
 * Checks that UserApi, through RequestManager, gets answers from BackendServer. appContext and
 * buildInfo are set by hand because @Config gives a plain Application. RequestManager.init follows
 * them. A code request succeeds, and a login with a wrong code fails synchronously. The right
 * code's login then runs asynchronously and must yield the server's user id, an IM account and a
 * stored session.
 */
package com.renrilin.friend.user.api

import android.app.Application
import android.os.Looper
import api.execute
import api.executeOnAsync
import backend.BackendServer
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.common.result.DataResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's own request path (UserApi, RequestManager, ApiExecutor) reaches the backend stand-in at the
 * app's host api.service.example, which the test JVM's hosts file points at this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserApiBackendTest {

    @Test
    fun sendCodeThenLoginGivesSessionAndUser() {
        BackendServer.ensureStarted()
        appContext = RuntimeEnvironment.getApplication()
        buildInfo = BuildInfo(applicationId = "com.renrilin.youyou", buildType = "release", versionName = "1.2.8")
        RequestManager.init()
        val phone = "13800000005"

        assertTrue(UserApi.getVerifyCode(phone, null).execute().isSuccess)
        // "000000x" is not a code the server issued for this phone, so the login answer is a
        // failure.
        assertFalse(UserApi.loginByVerifyCode(phone, "000000x", "sms", null, null).execute().isSuccess)

        var login: DataResult<LoginData>? = null
        // The success callback arrives on the main looper, so the loop below idles it until login
        // is set or 10 seconds pass. If the time runs out, login!! throws.
        UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone), "sms", null, null).executeOnAsync()
            .set_success { login = it as DataResult<LoginData> }
        val end = System.currentTimeMillis() + 10000
        while (login == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(BackendServer.userIdOf(phone), login!!.data?.userId)
        assertNotNull(login!!.data?.yunxinAccount)
        // A non-empty session id shows RequestManager kept the session header from the login
        // answer.
        assertTrue(RequestManager.sessid().isNotEmpty())
    }
}
