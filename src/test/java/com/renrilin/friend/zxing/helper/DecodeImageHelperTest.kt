/*
 * Draws a QR code for a fixed text into a bitmap, saves it and an all-white bitmap as PNG files in
 * a temporary folder, and passes each path to DecodeImageHelper.decodeImage. The decode helper
 * folds the success and failure callbacks into one string, so a failed decode comes back as
 * "failed" rather than null. Native graphics mode keeps real pixels in the bitmaps through
 * compress and decode.
 */
package com.renrilin.friend.zxing.helper

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A QR code saved as an image file (the album scan and the service's decodeImage) decodes to its text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DecodeImageHelperTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun qrImageFileDecodesToItsTextAndOtherImagesFail() {
        val matrix = QRCodeWriter().encode("yy:share:10086", BarcodeFormat.QR_CODE, 240, 240)
        val qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // The BitMatrix is indexed [x, y]; each set module becomes a black pixel and every other
        // pixel white.
        for (x in 0 until 240) for (y in 0 until 240) qr.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

        assertEquals("yy:share:10086", decode(save(qr, "qr.png")))
        // A plain white image has no code in it, so the failure callback must run.
        assertEquals("failed", decode(save(blank, "blank.png")))
    }

    private fun save(bitmap: Bitmap, name: String) = File(folder.root, name).apply {
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    private fun decode(path: String): String? {
        var text: String? = null
        // The result is read as soon as the call returns, so this relies on decodeImage calling
        // back before it returns; if neither callback has run, null is returned and both asserts
        // fail.
        DecodeImageHelper.decodeImage(path, { text = it }, { text = "failed" })
        return text
    }
}

