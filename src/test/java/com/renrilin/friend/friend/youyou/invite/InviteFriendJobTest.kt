/*
 * Hosts the QQ-type InviteFriendFragment in a bare FragmentActivity with storage denied. It waits
 * for the command text and checks the two tab titles. Tapping the friend share must start an
 * ACTION_SEND to the messenger component, with the command as its text. The part after '#' must
 * resolve through the share-user API to the signed-up user. On the QR tab, a share with storage
 * denied goes through the permission activity and ends in a refusal toast; once storage is
 * granted, the same tap ends in the share-error toast.
 */
package com.renrilin.friend.friend.youyou.invite

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import api.execute
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.AppStart.tap
import com.yanzhenjie.permission.PermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The invite page (QQ) shares my command to QQ and my QR code to QZone once storage is allowed. */
@RunWith(RobolectricTestRunner::class)
class InviteFriendJobTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun theQqPageSharesMyCommandAndMyQrCodeOnlyWithStorageAllowed() {
        val me = AppStart.join("悠悠")
        val app = RuntimeEnvironment.getApplication()
        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        shadowOf(app).denyPermissions(storage)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, InviteFriendFragment.createFragment(InviteFriendFragment.QQ_TYPE)).commitNow()
        val root = host.findViewById<View>(android.R.id.content)
        // Lays the root out on each poll and searches it for a view showing '#', which appears
        // once the command has loaded.
        AppStart.await("my command") { AppStart.layOut(root); AppStart.find(root, "#") != null }
        assertEquals(listOf(host.getString(R.string.share_command), host.getString(R.string.share_qrcode)),
            AppStart.texts(root.findViewById(R.id.shareIdicator)))
        val command = root.findViewById<TextView>(R.id.textCommand).text.toString()

        // Clears earlier recorded starts, so nextStarted returns the intent of this tap.
        shadowOf(app).clearNextStartedActivities()
        tap(root.findViewById(R.id.qqFriendLayout))
        val send = AppStart.nextStarted()
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"), send.component)
        assertEquals(command, send.getStringExtra(Intent.EXTRA_TEXT))
        // command.split('#')[1] is the text between the first and second '#', the code that
        // resolves back to this user.
        assertEquals(me.userId, FriendApi.getShareUser(FriendApi.TYPE_COMMAND, command.split('#')[1]).execute().data?.userId)

        // the QR code tab without storage allowed (the mistake): asked, refused, nothing shared
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        tap(root.findViewById(R.id.qqZoneLayout))
        // The permission activity's request is answered as denied, with request code 1 and the
        // storage permission.
        AppStart.next(PermissionActivity::class.java)
            .onRequestPermissionsResult(1, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_DENIED))
        AppStart.await("the refusal") { AppStart.lastToast() == "请允许读写相册内容" }

        // With storage now granted, the same tap passes the permission step and reaches the share
        // itself.
        shadowOf(app).grantPermissions(storage)
        tap(root.findViewById(R.id.qqZoneLayout))
        AppStart.await("the share answer") { AppStart.lastToast() == host.getString(R.string.share_error) }
    }
}
