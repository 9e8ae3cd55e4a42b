/*
 * Checks FindPersonViewModel.publishFindPerson against a local com.sun HttpServer. The server
 * parses the form body sent to /v1/posts/add into a map and replies with code 0. The test then
 * compares that map with the arguments it passed. Network is pointed at the server in setUp, and
 * the server is stopped after each test.
 */
package com.renrilin.friend.friend.ui

import android.app.Application
import android.os.Looper
import api.ApiConfig
import api.Network
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A find-person post goes out with its tag, identity, anonymous nickname and validity in hours. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FindPersonViewModelTest {

    /**
     * Port 0 lets the system pick a free port, which setUp reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var form: Map<String, String>? = null

    @Before
    fun setUp() {
        server.createContext("/v1/posts/add") { exchange ->
            form = exchange.requestBody.bufferedReader().readText().split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            // The content length is the byte count of the reply.
            val bytes = """{"code":0,"message":""}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        Network.init(ApiConfig.Builder().hostUrl("http://127.0.0.1:${server.address.port}").build())
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun anonymousPostIsPublished() {
        val viewModel = FindPersonViewModel()
        viewModel.publishFindPerson("找羽毛球搭子", "周末一起打球", null, 3L, true, "神秘的猫", 168)
        // The main looper is idled every 10 ms for up to 5 seconds, so the posted LiveData value
        // can arrive. The loop ends early once it is set.
        val end = System.currentTimeMillis() + 5000
        while (viewModel.publishFiendPersonSuccess.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(Unit, viewModel.publishFiendPersonSuccess.value)
        // Map equality needs exactly these keys, so the null image argument must add no field.
        // true is sent as "1", 3L as "3" and 168 as "168".
        assertEquals(mapOf("title" to "找羽毛球搭子", "text" to "周末一起打球", "tag_id" to "3", "is_anonymous" to "1",
                "anonymous_nickname" to "神秘的猫", "expire_hour" to "168"), form)
    }
}
