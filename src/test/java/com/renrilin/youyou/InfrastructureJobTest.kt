package com.renrilin.youyou

import android.graphics.Bitmap
import android.os.Build
import api.execute
import backend.BackendServer
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoadListener
import com.garrevik.framework.imageloader.ImageLoader
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.manager.ForegroundManager
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.log.FileLogger
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * What the app's start sets up for every job: signed requests with the common headers (as the stand-in
 * received them), the file logger, and images through the app's image loader; analytics and the crash reporter
 * start with the app and leave the jobs alone.
 */
@RunWith(RobolectricTestRunner::class)
class InfrastructureJobTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun signedHeadersFileLogAndImageLoader() {
        val phone = "13900000141"
        AppStart.signUp(phone, "基础用户")
        AppStart.logIn(phone)
        // earlier tests' activities leave the foreground count behind; the way to the main screen logs coming to it
        ForegroundManager.isForeground = false
        ForegroundManager::class.java.getDeclaredField("count").apply { isAccessible = true }.setInt(null, 0)
        AppStart.launch()
        AppStart.next(MainActivity::class.java)

        // the login's code request carried a parameter, signed; later calls carry the session it gave
        assertEquals("ok", received("/v1/user/sendcode")["sign"])
        val qr = FriendApi.getQrCodeCommand().execute().data!!
        val headers = received("/v1/share/getsharecodeqr")
        assertEquals("ok", headers["sign"])
        assertEquals("1.2.8", headers["YY-APP-VERSION"])
        assertEquals("xiaomi", headers["YY-CHANNEL-ID"])
        assertEquals("101", headers["YY-CLIENT-ID"])
        assertEquals("android " + Build.VERSION.RELEASE, headers["YY-OS-VERSION"])
        assertEquals(RequestManager.sessid(), headers["YY-SESSID"])
        assertTrue(RequestManager.sessid().isNotEmpty())

        // the file logger writes what the app logged on its way to the main screen
        FileLogger.close()
        AppStart.await("log file") {
            File(FileManager.logFolderPath!!).listFiles().orEmpty().any { it.readText().contains("FriendForegroundListener") }
        }

        // the QR card's image comes through the image loader; a file the stand-in does not have fails
        val mine = load(qr.qrCodeImage!!)
        assertTrue(mine.first is Bitmap && (mine.first as Bitmap).width > 0)
        val missing = load("https://api.service.example/files/987654321/none.png")
        assertNull(missing.first)
        assertTrue(missing.second)
    }

    private fun received(path: String): Map<String, String> =
        BackendServer.lastRequest(path)!!.lines().associate { it.substringBefore('=') to it.substringAfter('=') }

    /** Loads the image as the app's screens do; gives what came and whether the load failed. */
    private fun load(url: String): Pair<Any?, Boolean> {
        var image: Any? = null
        var failed = false
        val listener = object : ImageLoadListener {
            override fun onLoadFailed(e: Exception?): Boolean {
                failed = true
                return false
            }

            override fun <T> onLoadSuccess(result: T?) = false
        }
        ImageLoader.instance().loadImage(RuntimeEnvironment.getApplication(), url,
            ImageConfig.Builder().imageLoadListener(listener).build()) { image = it }
        AppStart.await("image $url") { image != null || failed }
        return image to failed
    }
}
