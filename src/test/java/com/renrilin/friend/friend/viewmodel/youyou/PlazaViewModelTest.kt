/*
 * Checks PlazaViewModel's paging against a local HttpServer. Each request to the list endpoint has
 * its query string recorded and gets the same one-post page, carrying bottom_at 1700000000.
 * Network is pointed at the server before each test, and the server is stopped after it. The test
 * loads a first page, then the next page, then a first page again, pumping the main looper while
 * it waits.
 */
package com.renrilin.friend.friend.viewmodel.youyou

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

/** The plaza pages by the bottom_at cursor of the page before; a refresh starts without one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlazaViewModelTest {

    /**
     * Port 0 lets the system choose a free port; the actual port is read from server.address when
     * Network is configured.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val queries = mutableListOf<String?>()

    @Before
    fun setUp() {
        server.createContext("/v1/posts/getlist") { exchange ->
            queries.add(exchange.requestURI.query)
            val bytes = """{"code":0,"message":"","data":{"page":0,"has_more":true,"bottom_at":"1700000000",
                "list":[{"user_id":7,"nickname":"小明","content":{"posts_id":9,"title":"找羽毛球搭子"}}]}}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        Network.init(ApiConfig.Builder().hostUrl("http://127.0.0.1:${server.address.port}").build())
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun nextPageSendsTheCursorOfThePageBefore() {
        val viewModel = PlazaViewModel()
        viewModel.loadFirstData()
        waitFor { viewModel.dataSourceLiveData.value != null }
        viewModel.loadNextData()
        // Waits for both the second request and the view model's page counter reaching 2.
        waitFor { queries.size == 2 && viewModel.page == 2 }
        viewModel.loadFirstData()
        waitFor { queries.size == 3 }

        // Only the request that follows a page carries that page's cursor; the refresh sends no
        // cursor again.
        assertEquals(listOf(null, "bottom_at=1700000000", null), queries)
        assertEquals("找羽毛球搭子", viewModel.dataSourceLiveData.value!!.dataList[0].content!!.title)
    }

    /**
     * Polls for up to five seconds, idling the main looper on each round so that posted LiveData
     * updates are delivered. On timeout it returns quietly and leaves the failure to the asserts.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
