package com.renrilin.friend.friend

import android.Manifest
import com.renrilin.friend.common.manager.ForegroundManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.widget.TextView
import api.execute
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.youyou.testsupport.AppStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * When the app comes to the foreground it reads an invite command on the clipboard, then the newest album
 * photos for a QR card, and offers to add whom it finds.
 */
@RunWith(RobolectricTestRunner::class)
class FoundFriendJobTest {

    @Test
    fun anInviteOnTheClipboardThenACardAmongTheNewestPhotosAreOffered() {
        AppStart.join("口令人", phone = "13900000261")
        val command = FriendApi.getQrCodeCommand().execute().data!!.message!!
        AppStart.join("相册人", phone = "13900000262")
        val card = FriendJobs.myQrCard()
        val me = AppStart.join("小我", phone = "13900000263")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mediaStore = AppStart.phoneMediaStore()
        // the newest photo is no QR code (skipped), the one before it is the card
        photo(mediaStore, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }, 2)
        photo(mediaStore, card, 1)
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText(null, command)

        // tests share one class loader: the app comes to the foreground with this activity, whatever earlier tests left
        ForegroundManager.isForeground = false
        Robolectric.buildActivity(FragmentActivity::class.java).setup()

        tap(offered("口令人"), R.id.okBtn)
        tap(offered("相册人"), R.id.incognizantButton)
        AppStart.await("the card dialog to close") { !ShadowDialog.getLatestDialog().isShowing }

        AppStart.logIn("13900000261")
        assertEquals(me.userId, FriendApi.getUnconfirmedFriendsList(1).execute().data!!.list!!.single().userId)
    }

    private fun photo(store: AppStart.PhoneMediaStore, bitmap: Bitmap, modified: Long) {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "IMG_$modified.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        store.rows.add(ContentValues().apply {
            put("_id", modified); put("_data", file.path); put("date_modified", modified); put("kind", "images")
        })
    }

    private fun offered(nickname: String): android.app.Dialog {
        AppStart.await("the add-friend dialog for $nickname") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.friendNickNameTextView)?.text?.toString() == nickname
        }
        return ShadowDialog.getLatestDialog()
    }

    private fun tap(dialog: android.app.Dialog, id: Int) {
        dialog.findViewById<TextView>(id).performClick()
    }
}
