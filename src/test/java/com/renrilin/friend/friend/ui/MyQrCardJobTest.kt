/*
 * Drives the my-QR-card page from start to finish. It signs a user up, grants storage, routes to
 * the page and waits until the card bitmap can be decoded. The decoded code is passed to the
 * share-user API and must resolve back to that same user. Two quick taps on save must leave one
 * picture in the album folder, listed once in the media store, and that picture must decode to the
 * same code. Choosing the share dialog's option must end in the share-error toast.
 */
package com.renrilin.friend.friend.ui

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import api.execute
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** My QR card (/friend/myQrPage) shows my code, saves it to the album and offers it to share. */
@RunWith(RobolectricTestRunner::class)
class MyQrCardJobTest {

    @Test
    fun myCardShowsMyCodeSavesItOnceAndSharingSaysThePlatformIsMissing() {
        val me = AppStart.join("青青", phone = "13900000241")
        val mediaStore = AppStart.phoneMediaStore()
        // Storage is granted before the page opens, so the save taps below run without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        FriendRouter.goMyQrPage()
        val page = AppStart.next(MyQRCodeActivity::class.java)

        val card = page.findViewById<ImageView>(R.id.imageQR)
        // (the placeholder shows until the card is loaded)
        AppStart.await("the card image") { (card.drawable as? BitmapDrawable)?.let { runCatching { FriendJobs.decode(it.bitmap) }.isSuccess } == true }
        // The wait only reports whether decoding succeeded, so the code is decoded again here and
        // then looked up to find its owner.
        val code = FriendJobs.decode((card.drawable as BitmapDrawable).bitmap)
        assertEquals(me.userId, FriendApi.getShareUser("qr", code).execute().data?.userId)

        // a double tap (the mistake) saves one picture
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "友友")
        page.findViewById<TextView>(R.id.textViewSaveQrCode).performClick()
        page.findViewById<TextView>(R.id.textViewSaveQrCode).performClick()
        AppStart.await("the saved card") { AppStart.lastToast() == page.getString(R.string.qr_code_has_been_save_to_gallery) }
        // There is exactly one file after two taps, so the second tap added no duplicate.
        assertEquals(1, album.listFiles()!!.size)
        // The media store's single row points at that same file through its _data column, so the
        // picture was indexed once.
        assertEquals(album.listFiles()!![0].path, mediaStore.rows.single().getAsString("_data"))
        // Reading the saved file back and decoding it shows that the album holds the card itself
        // and not the placeholder.
        assertEquals(code, FriendJobs.decode(android.graphics.BitmapFactory.decodeFile(album.listFiles()!![0].path)))

        Thread.sleep(1000)
        page.findViewById<TextView>(R.id.textViewShare).performClick()
        // Picks the option in the latest dialog, the one the share tap opened.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textViewWeChat).performClick()
        AppStart.await("the share answer") { AppStart.lastToast() == page.getString(R.string.share_error) }
    }
}
