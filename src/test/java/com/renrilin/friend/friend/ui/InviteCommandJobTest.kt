/*
 * Tests the invite command on ScanActivity end to end. After the user joins, FriendRouter opens
 * the scan page, and tapping the command strip copies the command to the clipboard.
 * FriendHelper.checkCommandCodeUser then resolves the copied command to the joined user. Replacing
 * every part between two # signs makes the same check report a refusal message instead.
 */
package com.renrilin.friend.friend.ui

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.ShareUserData
import com.renrilin.friend.friend.helper.FriendHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The scan page's "command" strip copies my invite command, which names me to whoever pastes it. */
@RunWith(RobolectricTestRunner::class)
class InviteCommandJobTest {

    @Test
    fun myCopiedCommandNamesMeAndAMistypedOneIsRefused() {
        val me = AppStart.join("口令青", phone = "13900000231")
        FriendRouter.goScanPage()
        val scan = AppStart.next(ScanActivity::class.java)

        scan.findViewById<View>(R.id.linearCommand).performClick()
        // The copy confirmation dialog showing marks that the clipboard has been written.
        AppStart.await("the copied confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val copied = (scan.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

        var named: ShareUserData? = null
        // The owner goes to the last callback. The failure callback is null here, as is the
        // success callback in the mistyped call below.
        FriendHelper.checkCommandCodeUser(scan, copied, null) { named = it }
        AppStart.await("the command's owner") { named != null }
        assertEquals(me.userId, named!!.userId)

        var refused: String? = null
        // The regex swaps every run between two # signs, so the command no longer matches any
        // owner.
        FriendHelper.checkCommandCodeUser(scan, copied.replace(Regex("#[^#]+#"), "#口令#"), { refused = it }, null)
        AppStart.await("the mistyped command's answer") { refused != null }
        assertEquals("口令无效", refused)
    }
}
