/*
 * Calls ShareManager's share and bind from the SMS login page with no platform app installed. Each
 * call starts TransferActivity, which AppStart.next collects. The listeners record what they are
 * told, and the test waits for an answer, then checks the relay activity is finishing. A last
 * share passes a null listener.
 */
package com.renrilin.friend.share

import android.widget.TextView
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.user.R
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.youyou.testsupport.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Share and bind: no platform app is here, so the share stand-ins answer that the platform is not
 * available; the app's login page says so, and the relay screen hands the answer to the caller's listener.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun shareAndBindTellTheCallerThePlatformIsMissing() {
        UserRouter.goLoginBySmsPage()
        val login = AppStart.next(LoginBySmsActivity::class.java)
        // Tapping the WeChat login option with the app absent shows the no_install toast.
        login.findViewById<TextView>(R.id.textWeChat).performClick()
        assertEquals(login.getString(R.string.no_install), (ShadowToast.getLatestToast().view as TextView).text)

        val shared = ArrayList<String>()
        // The error listener records "media message". Only the WEIXIN prefix is checked, since the
        // message text is not pinned.
        ShareManager.transToShareText(login, ShareMedia.WEIXIN, "来友友认识朋友的朋友", object : ShareCallBackListener {
            override fun onError(shareMedia: ShareMedia?, throwable: Throwable?) {
                shared.add("$shareMedia ${throwable?.message}")
            }
        })
        val relay = AppStart.next(TransferActivity::class.java)
        AppStart.await("share answered") { shared.isNotEmpty() }
        assertTrue(shared.single().startsWith("WEIXIN"))
        assertTrue(relay.isFinishing)

        val bound = ArrayList<ShareMedia>()
        // Only onError records anything, so an answer through onComplete or onCancel would leave
        // bound empty and time out.
        ShareManager.transToBindPlatfrom(login, ShareMedia.QQ, object : BindPlatFormAuthListener {
            override fun onStart(shareMedia: ShareMedia) {}
            override fun onComplete(shareMedia: ShareMedia, code: Int, bindData: MutableMap<String, String>?) {}
            override fun onError(shareMedia: ShareMedia, code: Int, throwable: Throwable?) {
                bound.add(shareMedia)
            }
            override fun onCancel(shareMedia: ShareMedia, code: Int) {}
        })
        val bindRelay = AppStart.next(TransferActivity::class.java)
        AppStart.await("bind answered") { bound.isNotEmpty() }
        // Exactly one error, for QQ.
        assertEquals(listOf(ShareMedia.QQ), bound)
        assertTrue(bindRelay.isFinishing)

        // a share without a listener to answer: the relay starts nothing and closes
        ShareManager.transToShareText(login, ShareMedia.QQ, "来友友", null)
        assertTrue(AppStart.next(TransferActivity::class.java).isFinishing)
    }
}
