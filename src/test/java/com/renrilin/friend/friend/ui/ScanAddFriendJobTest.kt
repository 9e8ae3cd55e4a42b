/*
 * Tests adding a friend by scanning. A first user signs up and keeps their QR card bitmap and its
 * decoded code. A second user then signs up and opens the scan page with the camera allowed. The
 * test creates the preview surface itself, reads the activity's private camera by reflection and
 * pushes preview frames built by frame(). An unrelated QR code must raise a toast and leave the
 * scanner open. The card's frame must open the add-friend dialog, and confirming it must make the
 * share-user lookup report the card's owner as a friend.
 */
package com.renrilin.friend.friend.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.view.SurfaceView
import android.widget.TextView
import api.execute
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.zxing.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * "+" → scan (/friend/scanPage) reads a friend's QR card through the camera preview and adds them
 * face to face. The camera stand-in is Robolectric's: the test shows it frames made from the card image file.
 */
@RunWith(RobolectricTestRunner::class)
class ScanAddFriendJobTest {

    @Test
    fun scanningAFriendsCardAddsThemAndAStrangeCodeKeepsScanning() {
        AppStart.join("阿青", phone = "13900000251")
        val card = FriendJobs.myQrCard()
        val cardCode = FriendJobs.decode(card)
        AppStart.join("小友", phone = "13900000252")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        FriendRouter.goScanPage()
        val scan = AppStart.next(ScanActivity::class.java)
        val preview = scan.findViewById<SurfaceView>(R.id.preview_view)
        // Each callback the activity registered on the holder gets surfaceCreated directly. The
        // list is copied first, so a callback that changes the registrations does not disturb the
        // loop.
        shadowOf(preview).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(preview.holder) }
        // camera is a private field of CaptureActivity; it is read by reflection so that frames
        // can be pushed into it.
        val camera = CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(scan) as Camera
        // Frames must have the preview size the camera reports, because frame() builds its buffer
        // from that size.
        val size = camera.parameters.previewSize

        // the mistake: a QR code that is no one's card
        shadowOf(camera).invokePreviewCallback(frame(QRCodeWriter().encode("https://example.org/hello",
            BarcodeFormat.QR_CODE, 200, 200).let { m -> bitmapOf(200) { x, y -> m.get(x, y) } }, size))
        AppStart.await("the unknown code answer") { AppStart.lastToast() == "无法识别的二维码" }
        // The page is still open after the unknown code, so scanning goes on.
        assertFalse(scan.isFinishing)

        shadowOf(camera).invokePreviewCallback(frame(card, size))
        val dialogPage = AppStart.next(AddFriendDialogActivity::class.java)
        AppStart.await("the add-friend dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.okBtn) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okBtn).performClick()
        AppStart.await("the add-friend dialog to close") { dialogPage.isFinishing }

        // An isFriend of 1 from the lookup shows that the server recorded the add.
        assertEquals(1, FriendApi.getShareUser("qr", cardCode).execute().data?.isFriend)
    }

    /**
     * Builds a square ARGB bitmap, with each pixel black where the predicate is true and white
     * where it is false.
     */
    private fun bitmapOf(side: Int, black: (Int, Int) -> Boolean): Bitmap {
        val b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        for (x in 0 until side) for (y in 0 until side) b.setPixel(x, y, if (black(x, y)) Color.BLACK else Color.WHITE)
        return b
    }

    /** An NV21 preview frame of the camera's size with the picture in its middle (luminance plane only matters). */
    private fun frame(picture: Bitmap, size: Camera.Size): ByteArray {
        // NV21 holds width*height luma bytes followed by half as many chroma bytes, hence the
        // factor 3/2. For 640x480 that is 307200 + 153600 = 460800 bytes. Every byte starts at
        // 0xFF, so the luma around the picture reads as white.
        val data = ByteArray(size.width * size.height * 3 / 2) { 0xFF.toByte() }
        // The picture is scaled to a square on the shorter side so that it fits; 640x480 gives
        // 480x480.
        val side = minOf(size.width, size.height)
        val scaled = Bitmap.createScaledBitmap(picture, side, side, false)
        // These are the centring offsets. For 640x480, left is (640-480)/2 = 80 and top is 0.
        val left = (size.width - side) / 2
        val top = (size.height - side) / 2
        for (y in 0 until side) for (x in 0 until side) {
            val c = scaled.getPixel(x, y)
            // Luma uses the 0.299/0.587/0.114 weights in integer thousandths, so black gives 0 and
            // white gives 255, which toByte stores as -1. The index is the row (top+y) times the
            // width, plus left+x.
            data[(top + y) * size.width + left + x] = ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000).toByte()
        }
        return data
    }
}
