/*
 * Runs RequestManager's real client against an in-process HTTP server on a free loopback port and
 * inspects what arrives. setUp starts the server, sets appContext and buildInfo, and calls
 * RequestManager.init before pointing Network.apiConfig's host at the server, so the config exists
 * before it is changed. Each request the handler sees goes onto the received queue, which the
 * tests poll with a timeout, while answer and answerHeaders set what every reply carries. tearDown
 * clears the global filters and stops the server so nothing leaks into later tests.
 */
package com.renrilin.friend.common.reqeust

import android.app.Application
import android.os.Looper
import api.ApiExecutor
import api.GetRequest
import api.Network
import api.PostRequest
import api.execute
import api.executeOnAsync
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.filter.GlobalRequestFilter
import com.renrilin.friend.common.filter.RequestFilterListener
import com.renrilin.friend.common.result.Result
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The common headers RequestManager puts on every request, and what it takes from the answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestManagerTest {

    /**
     * One request as the server saw it: the raw, still-encoded query, the headers, and the body
     * read as text.
     */
    private class Received(val query: String?, val headers: Headers, val body: String)

    /**
     * Port 0 lets the OS pick a free port, which setUp reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Filled on the server's thread and read on the test thread, so a blocking queue with poll
     * timeouts hands requests across.
     */
    private val received = LinkedBlockingQueue<Received>()
    private val answerHeaders = mutableMapOf<String, String>()
    /**
     * Default reply with code 0; a test may replace it before sending, as the not-logged-in test
     * does.
     */
    private var answer = """{"code":0,"message":""}"""

    @Before
    fun setUp() {
        server.createContext("/") { exchange ->
            received.add(Received(exchange.requestURI.rawQuery, exchange.requestHeaders, String(exchange.requestBody.readBytes())))
            // Headers are added before sendResponseHeaders, since after that call they can no
            // longer change.
            answerHeaders.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = answer.toByteArray()
            // The length is the byte count, not the char count, so multibyte text in answer is
            // sent whole.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        appContext = RuntimeEnvironment.getApplication()
        buildInfo = BuildInfo(applicationId = "com.renrilin.youyou", buildType = "release", versionName = "1.2.8")
        RequestManager.init()
        Network.apiConfig!!.hostUrl = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() {
        GlobalRequestFilter.clear()
        server.stop(0)
    }

    @Test
    fun signCoversTheSortedParamsButNotTheFiles() {
        // The space in the keyword makes the query encoding matter; decode reverses it before
        // comparing.
        GetRequest<Result>("/v1/relation/list").addParam("page", 2).addParam("keyword", "小 明").execute()
        val get = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals(mapOf("page" to "2", "keyword" to "小 明"), decode(get.query))
        assertEquals("101", get.headers.getFirst("YY-CLIENT-ID"))
        // The expected sign lists params sorted by name, keyword before page, although page was
        // added first.
        assertEquals(sign("keyword=小 明&page=2", get), get.headers.getFirst("YY-SIGN"))

        val file = File.createTempFile("avatar", ".jpg").apply { writeText("jpeg") }
        PostRequest<Result>("/v1/profile/update").addParam("nickname", "小明").addParam("avatar", file).execute()
        val post = received.poll(5, TimeUnit.SECONDS)!!
        assertTrue(post.body.contains("filename=\"${file.name}\"") && post.body.contains("jpeg"))
        // Only nickname is in the signed text; the avatar goes as a multipart file part but is
        // left out of the sign.
        assertEquals(sign("nickname=小明", post), post.headers.getFirst("YY-SIGN"))
    }

    @Test
    fun sessionAndClockAreTakenFromTheAnswerHeaders() {
        // An hour ahead of the local clock, so a later timestamp near it can only come from the
        // server's value.
        val serverSeconds = System.currentTimeMillis() / 1000 + 3600
        answerHeaders["YY-SESSID"] = "session-1"
        answerHeaders["YY-TIMESTAMP"] = serverSeconds.toString()
        var done = false
        // Async so the success callback runs on the main looper; waitFor idles that looper until
        // it has run.
        ApiExecutor.executeOnAsync(GetRequest<Result>("/v1/user/login"), Result::class.java).set_success { done = true }
        waitFor { done }
        // Drops the login request so the next poll returns the follow-up request.
        received.clear()

        GetRequest<Result>("/v1/profile/home").execute()
        val next = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals("session-1", next.headers.getFirst("YY-SESSID"))
        // The sent timestamp follows the server clock plus the time passed, so it lands 0 to 5
        // seconds after serverSeconds.
        assertTrue(next.headers.getFirst("YY-TIMESTAMP").toLong() - serverSeconds in 0..5)
    }

    @Test
    fun notLoggedInGoesToTheFilterAndStillToTheCaller() {
        answer = """{"code":10106,"message":"登录信息失效"}"""
        val filtered = mutableListOf<Int?>()
        GlobalRequestFilter.registerRequestFilterListener(object : RequestFilterListener {
            override fun filterRequestCode(code: Int?, message: String?): Boolean {
                filtered.add(code)
                // The listener returns false, and the test expects the failure still to reach the
                // caller's callback.
                return false
            }
        })
        var message: String? = null
        GetRequest<Result>("/v1/profile/home").executeOnAsync().failureCallback { message = it }
        waitFor { message != null }
        assertEquals(listOf(ApiResultCode.USER_INFO_INVALID), filtered)
        assertEquals("登录信息失效", message)
    }

    /**
     * Works on the raw query, where & and = inside values are still encoded, so each pair splits
     * into exactly two parts.
     */
    private fun decode(query: String?): Map<String, String> = query!!.split("&").associate {
        val (name, value) = it.split("=")
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    /**
     * Rebuilds the expected sign: the params text, the request's own timestamp header and a fixed
     * trailing value joined by &, hashed with SHA-1 and written as lowercase hex, two digits per
     * byte.
     */
    private fun sign(params: String, request: Received): String {
        val text = params + "&" + request.headers.getFirst("YY-TIMESTAMP") + "&CLIENT_SECRET_PLACEHOLDER"
        return MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /**
     * Polls for up to 5 seconds, idling the main looper each round so posted callbacks run; on
     * timeout it returns without failing and leaves the caller's asserts to report it.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
