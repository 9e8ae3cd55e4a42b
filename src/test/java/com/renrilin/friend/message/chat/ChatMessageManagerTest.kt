/*
 * Runs two accounts through the IM layer from end to end. Both accounts log in over plain HTTP
 * against BackendServer, and a chat is opened between them. Account A then logs into the IM client
 * through ChatMessageManager and sends a text with ChatMessageHelper, and the test checks that A's
 * local store marks it sent. The same client then logs in as B and waits for that message, matched
 * by uuid, on the receive observer. Every asynchronous answer is written into a local var by its
 * callback and polled with await. tearDown logs out and destroys ARouter before the next test.
 */
package com.renrilin.friend.message.chat

import android.app.Application
import android.os.Looper
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netease.nim.uikit.MessageBuild
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.ChatMessageHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.helper.FileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The IM session: a text message one account sends reaches the other account, through the IM relay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatMessageManagerTest {

    /**
     * Holds what login returns: the backend user id, the IM accid and token, and the YY-SESSID
     * value used on later backend calls as that user.
     */
    private class Account(val userId: Long, val accid: String, val token: String, val session: String)

    /**
     * Posts form-encoded params, each value turned to a string, URL-encoded as UTF-8 and joined
     * with "&" (for example phone=13800000101). The session header is sent only when session is
     * non-null. The test fails unless the JSON answer's code is 0. Returns the parsed answer
     * paired with the response's YY-SESSID header, which may be null.
     */
    private fun call(path: String, session: String?, vararg params: Pair<String, Any>): Pair<JsonObject, String?> {
        val con = URL("https://api.service.example$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        session?.let { con.setRequestProperty("YY-SESSID", it) }
        con.outputStream.use { out ->
            out.write(params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }.toByteArray())
        }
        val answer = JsonParser().parse(con.inputStream.reader().readText()).asJsonObject
        /**
         * The whole answer is the assertion message, so a failure shows what the server said. If
         * the code field is missing, get returns null and asInt throws instead of asserting.
         */
        assertEquals(answer.toString(), 0, answer.get("code").asInt)
        return answer to con.getHeaderField("YY-SESSID")
    }

    /**
     * The code is requested first because the login password is whatever SMS code BackendServer
     * last recorded for that phone. session!! fails if the login answer carried no YY-SESSID
     * header.
     */
    private fun login(phone: String): Account {
        call("/v1/user/sendcode", null, "phone" to phone)
        val (answer, session) = call("/v1/user/login", null, "phone" to phone, "password" to BackendServer.lastSmsCode(phone))
        val data = answer.getAsJsonObject("data")
        val im = data.getAsJsonObject("yunxin_account")
        return Account(data.get("user_id").asLong, im.get("accid").asString, im.get("token").asString, session!!)
    }

    /** Runs the main looper until the condition holds (the IM stand-in answers on it). */
    private fun await(what: String, condition: () -> Boolean) {
        // The deadline is checked before each idle. A condition that already holds returns at
        // once, and one that never holds fails after 20 seconds with the given label.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            // idle runs the tasks posted to the main looper, where callbacks and observers arrive.
            // The short sleep gives time to work running on other threads between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The IM session ends and its work settles; then, as the app's own teardown does, the router is destroyed so
     * that the next test's Application inits it afresh, on itself.
     */
    @After
    fun tearDown() {
        ChatMessageManager.logout()
        Thread.sleep(500)
        ARouter.getInstance().destroy()
    }

    @Test
    fun textSentByOneAccountIsStoredReportedSentAndReceivedByTheOther() {
        // The server must be up before login and call open their connections.
        BackendServer.ensureStarted()
        val a = login("13800000101")
        val b = login("13800000102")
        // A opens the chat with B's accid. The returned chat_id is put into the sent message and
        // read back from B's copy at the end.
        val chatId = call("/v1/chat/open", a.session, "accid" to b.accid, "from" to 1, "chat_type" to 0)
            .first.getAsJsonObject("data").get("chat_id").asLong
        // Globals and helpers are set by hand because @Config gives the test the plain
        // android.app.Application, which runs none of the app's own startup.
        val app = RuntimeEnvironment.getApplication()
        appContext = app
        buildInfo = BuildInfo()
        FileManager.init(app)
        ARouter.init(app)
        ChatMessageManager.init(app)
        val status = NIMClient.getService(com.netease.nimlib.sdk.auth.AuthServiceObserver::class.java)
        var online: StatusCode? = null
        // Passing true registers the observer. online keeps the latest status, and the next await
        // polls it.
        status.observeOnlineStatus(Observer { online = it }, true)

        ChatMessageManager.login(app, a.accid, a.token, null)
        await("A online") { online == StatusCode.LOGINED }
        // The message's uuid is what identifies it, both in A's stored history and in B's received
        // list.
        val message = MessageBuilder.createTextMessage(b.accid, SessionTypeEnum.P2P, "周末一起爬山吗")
        var sent: IMMessage? = null
        // The chat id, the backend user ids of sender and receiver, and the title "阿明" go into the
        // message. The last two asserts read the id and the title back from the remote extension.
        ChatMessageHelper.sendChatMessage(message, false, chatId, a.userId, b.userId, "阿明", false, null, null,
            object : RequestCallback<IMMessage> {
                override fun onSuccess(param: IMMessage?) {
                    sent = param
                }

                // Failures are ignored here, so a failed send only shows up as "timed out: sent".
                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
        await("sent") { sent != null }
        var stored: List<IMMessage>? = null
        // Reads up to 10 messages of A's local P2P history with B; the callback fills stored.
        NIMClient.getService(MsgService::class.java).queryMessageList(b.accid, SessionTypeEnum.P2P, 0, 10)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>?) {
                    stored = param
                }

                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
        await("stored") { stored != null }
        // single fails if the uuid is absent or appears more than once.
        assertEquals(MsgStatusEnum.success, stored!!.single { it.uuid == message.uuid }.status)

        val received = ArrayList<IMMessage>()
        // The observer is registered before the account switch, so delivery during B's login is
        // not missed.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(Observer { received += it }, true)
        ChatMessageManager.logout()
        ChatMessageManager.login(app, b.accid, b.token, null)
        // any is used rather than the first message, since other messages may arrive in the same
        // batch.
        await("received by B") { received.any { it.uuid == message.uuid } }
        val got = received.single { it.uuid == message.uuid }
        assertEquals("周末一起爬山吗", got.content)
        assertEquals(a.accid, got.fromAccount)
        assertEquals(MsgDirectionEnum.In, got.direct)
        assertEquals(chatId, MessageBuild.getRemoteExtensionChatId(got))
        assertEquals("阿明", MessageBuild.getRemoteExtensionTitle(got))
    }
}
