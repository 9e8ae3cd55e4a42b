/*
 * Checks VideoUploadManager against one local HttpServer that answers both the app's video-token
 * calls and the cloud upload that the tokens point to. setUp registers the three paths, starts the
 * server and points Network at its port. Each test then builds a VideoUpload for user 7 and polls,
 * pumping the main looper, until the row stored for user 7 reaches a status. The handlers read the
 * fields below on the server's thread, so a test steers the flow by setting them before it starts
 * an upload.
 */
package com.renrilin.friend.video.manager

import android.os.Looper
import android.util.Base64
import api.ApiConfig
import api.Network
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.video.database.VideoDatabase
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.friend.video.database.VideoUploadStatus
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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

/** The upload of a recorded video: its token, the cloud upload, a refused token's refresh and the states it goes through. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoUploadManagerTest {

    /**
     * Port 0 lets the system pick a free port, which the URLs read back through
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Tokens in the order the upload path saw them; an entry is null when a request had no
     * X-Upload-Token header.
     */
    private val uploadTokens = mutableListOf<String?>()
    private var refreshedVideoId: String? = null
    /** HTTP status of the cloud upload for each token */
    private val uploadAnswer = mutableMapOf("t1" to 403, "t2" to 200)
    /**
     * When set, auth answers with an error code and no data, so no token ever reaches the upload
     * path.
     */
    private var tokenRefused = false

    /**
     * NO_WRAP keeps the Base64 on one line, so it can sit inside a JSON string.
     */
    private fun encode(json: String) = Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)

    /**
     * Builds the token answer: video_id v1, upload_address as Base64 of a JSON url pointing back
     * at this server, and upload_auth as Base64 of the token. So auth("t1") leads to an upload
     * that uploadAnswer meets with 403.
     */
    private fun auth(token: String): String {
        if (tokenRefused) {
            return """{"code":10001,"message":"获取上传凭证失败"}"""
        }
        val url = "http://127.0.0.1:${server.address.port}/vod/upload/v1"
        return """{"code":0,"data":{"video_id":"v1","upload_address":"${encode("""{"url":"$url"}""")}",""" +
                """"upload_auth":"${encode("""{"token":"$token","expire":0}""")}"}}"""
    }

    /**
     * The length goes out with the headers before the body, and closing the body stream ends the
     * exchange.
     */
    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
        server.createContext("/v1/video/getvideotoken") { answer(it, 200, auth("t1")) }
        server.createContext("/v1/video/refreshvideotoken") {
            // Takes the form value between videoId= and the next &, so videoId=v1&a=b gives v1.
            refreshedVideoId = it.requestBody.reader().readText().substringAfter("videoId=").substringBefore("&")
            answer(it, 200, auth("t2"))
        }
        server.createContext("/vod/upload/v1") {
            // The body is read through before answering; a token missing from uploadAnswer, or a
            // null one, gets 403.
            it.requestBody.readBytes()
            val token = it.requestHeaders.getFirst("X-Upload-Token")
            uploadTokens.add(token)
            answer(it, uploadAnswer[token] ?: 403, """{"code":0}""")
        }
        server.start()
        // Network is pointed at the port only once the server is running.
        Network.init(ApiConfig.Builder().hostUrl("http://127.0.0.1:${server.address.port}").build())
    }

    @After
    fun tearDown() = server.stop(0)

    private fun videoUpload(): VideoUpload {
        val video = File.createTempFile("video_", ".mp4").apply { writeBytes(ByteArray(300_000) { it.toByte() }) }
        return VideoUpload(userId = 7, videoPath = video.path, imagePath = video.path + ".jpg")
    }

    private fun storedStatus(): Int? {
        val stored: VideoUpload? = VideoDatabase.getVideoDatabase().getVideoUploadDao().getVideoUpload(7)
        return stored?.uploadStatus
    }

    /**
     * Polls for at most 10 s, idling the main looper each round so posted callbacks run; on
     * timeout it just returns and the assertions report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Trace: t1 is answered with 403, the manager refreshes with video id v1 and gets t2, and the
     * upload under t2 is answered with 200. So the tokens seen are t1 then t2, and the stored row
     * ends at SUCCESS with id v1.
     */
    @Test
    fun refusedTokenIsRefreshedAndTheUploadGoesOnToSuccess() {
        val manager = VideoUploadManager()
        val upload = videoUpload()
        var uploaded: VideoUpload? = null
        manager.uploadVideo(upload) { uploaded = it }
        waitFor { uploaded != null && storedStatus() == VideoUploadStatus.SUCCESS.value }

        assertEquals(listOf("t1", "t2"), uploadTokens)
        assertEquals("v1", refreshedVideoId)
        assertSame(upload, uploaded)
        val stored = VideoDatabase.getVideoDatabase().getVideoUploadDao().getVideoUpload(7)
        assertEquals(VideoUploadStatus.SUCCESS.value, stored.uploadStatus)
        assertEquals("v1", stored.videoId)
        // The stored progress is only asserted to lie between 5 and 99.
        assertTrue(stored.uploadProgress in 5..99)
    }

    @Test
    fun failedTokenOrUploadEndsInFailureAndCancelInCancel() {
        // First round: the token call fails, so the status is stored as FAILURE and no upload is
        // tried.
        tokenRefused = true
        val manager = VideoUploadManager()
        manager.uploadVideo(videoUpload())
        waitFor { storedStatus() == VideoUploadStatus.FAILURE.value }
        assertEquals(VideoUploadStatus.FAILURE.value, storedStatus())
        assertTrue(uploadTokens.isEmpty())

        tokenRefused = false
        // Second round: a 500 on t1 gives a single upload attempt, and no t2 is ever seen.
        uploadAnswer["t1"] = 500
        manager.uploadVideo(videoUpload())
        // The manager's own state is awaited first, then the stored row separately.
        waitFor { uploadTokens.isNotEmpty() && manager.videoUpload?.uploadStatus == VideoUploadStatus.FAILURE.value }
        waitFor { storedStatus() == VideoUploadStatus.FAILURE.value }
        assertEquals(listOf<String?>("t1"), uploadTokens)
        assertEquals(VideoUploadStatus.FAILURE.value, storedStatus())

        // Cancelling after the failure sets the stored status to CANCEL.
        manager.cancelUpload()
        waitFor { storedStatus() == VideoUploadStatus.CANCEL.value }
        assertEquals(VideoUploadStatus.CANCEL.value, storedStatus())
    }
}
