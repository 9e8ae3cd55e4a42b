/*
 * Runs requests against a real local HTTP server under Robolectric and checks what reaches the
 * caller. It covers a JSON envelope converted into the typed result, an envelope error code
 * delivered to the async failure listener, and a refused connection reported as the network error.
 * The server answers every path with the current status and answer fields, so each test sets them
 * before sending.
 */
package api

import android.app.Application
import android.os.Looper
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.friend.api.AllFriendsPageData
import com.renrilin.library.api.FailureListener
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.ServerSocket

/** What ApiExecutor makes of the server's answer, and of no answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiExecutorTest {

    /**
     * Port 0 lets the system pick a free port, which setUp reads back for the host URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var status = 200
    private var answer = ""

    @Before
    fun setUp() {
        server.createContext("/") { exchange ->
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        Network.init(ApiConfig.Builder().hostUrl("http://127.0.0.1:${server.address.port}").build())
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun envelopeIsConvertedIntoTheResultType() {
        answer = """{"code":0,"message":"","data":{"page":2,"has_more":true,"total":31,
            "list":[{"user_id":7,"nickname":"小明","introduce_num":3}]}}"""
        // execute() returns the converted result directly to the test.
        val result = GetRequest<DataResult<AllFriendsPageData>>("/v1/relation/allfriends").execute()
        val page = result.data!!
        assertTrue(result.isSuccess)
        // "page" maps to currentPage and "total" to total, and has_more true makes hasNext() true.
        assertEquals(listOf(2, 31), listOf(page.currentPage, page.total))
        assertTrue(page.hasNext())
        assertEquals(listOf(7L, "小明", 3), page.dataList[0].run { listOf(userId, nickName, introduceNum) })
    }

    @Test
    fun errorCodeReachesTheCallerWithItsMessage() {
        status = 400
        answer = """{"code":10111,"message":"注册次数已达上限"}"""
        var failure: Pair<Int, String?>? = null
        GetRequest<Result>("/v1/user/checkuser").executeOnAsync()
            .failureCallback(FailureListener { code, msg -> failure = code to msg })
        waitFor { failure != null }
        // The code passed on is the envelope's 10111, not the HTTP status 400.
        assertEquals(10111 to "注册次数已达上限", failure)
    }

    @Test
    fun noAnswerGivesTheNetworkError() {
        // Opening and closing a ServerSocket yields a free port with nothing listening on it, so
        // the connection is refused.
        Network.apiConfig!!.hostUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"
        val result = GetRequest<DataResult<AllFriendsPageData>>("/v1/relation/allfriends").execute()
        assertEquals(ResultCode.HTTP_ERROR, result.code)
        assertEquals(ResultMessage.NETWORK_ERROR_MESSAGE, result.errorMessage)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper so that callbacks delivered there run. After 5
            // seconds the loop gives up, and the assertion that follows fails.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
