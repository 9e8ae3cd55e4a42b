/*
 * Robolectric tests of user homepages. A helper finds the latest popup window, lays it out and
 * clicks the row holding a given label; the first test uses it to end a friendship from hong's
 * page and then checks FriendApi. Other tests check that a stranger's page finishes on its own and
 * that my HomepageFragment shows my name, opens my QR code, takes a new cover and reloads on
 * refresh. The last test has its introduce list let me like one introduce and hide another.
 */
package com.renrilin.friend.friend.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.friend.R
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.youyou.testsupport.AppStart.call
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.AppStart.ask
import com.renrilin.youyou.testsupport.AppStart.row
import com.renrilin.youyou.testsupport.AppStart.tap
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.friend.friend.ui.MyQRCodeActivity
import com.renrilin.friend.friend.ui.UserHomepageActivity
import com.renrilin.friend.friend.ui.home.HomepageFragment
import com.renrilin.friend.friend.viewmodel.UpdateImageType
import com.renrilin.friend.user.api.UserApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.RuntimeEnvironment
import java.net.URLEncoder

/** Someone's profile page, its relationship menu, and my own page (tab 4) with the introduces about me. */
@RunWith(RobolectricTestRunner::class)
class ProfilePageJobsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /**
     * Returns null if the view is missing, so await checks can run while the page is still
     * loading.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    /** Taps the popup menu's item with that name, as a user picks it from the "more" menu. */
    private fun tapMenuItem(name: String) {
        // The popup content comes from the application shadow. It is measured within 1080 by 1920
        // and laid out, so its children get sizes as in a shown menu.
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        // A local depth-first search that returns the first TextView whose text equals name
        // exactly. The sequence stops at the first hit.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == name) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        var row = find(content)!!
        // Climbs to the nearest view that has a click listener, since the label itself may not
        // hold the listener.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    @Test
    fun friendsPageShowsThemAndItsMenuEndsTheFriendship() {
        val hong = AppStart.join("小红", 2).userId!!
        val ming = AppStart.join("小明").userId!!
        FriendJobs.befriend(hong, ming)

        val activity = Robolectric.buildActivity(UserHomepageActivity::class.java,
                Intent().putExtra("USER_ID", hong)).setup().get()
        // Each assertEquals after an await repeats its condition, so a timeout fails with the
        // value actually shown.
        AppStart.await("her page") { text(activity, R.id.textNickname) == "小红" }
        assertEquals("小红", text(activity, R.id.textNickname))

        activity.findViewById<View>(R.id.textMores).performClick()
        tapMenuItem("解除好友关系")
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.await("her page closed") { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // Ming's first friend-list page must no longer hold hong. Each !! fails the test if the
        // call returns no data.
        assertTrue(call(FriendApi.loadFriendList(ming, 1, 0))!!.data!!.dataList.none { it.userId == hong })
    }

    @Test
    fun strangersPageClosesItself() {
        val stranger = AppStart.join("路人").userId!!
        // Ming joins after the stranger, and the two are never befriended.
        AppStart.join("小明")

        val activity = Robolectric.buildActivity(UserHomepageActivity::class.java,
                Intent().putExtra("USER_ID", stranger)).setup().get()
        // The page finishes without any tap.
        AppStart.await("the stranger's page closed") { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun myPageShowsMeOpensMyQrCodeAndChangesTheCover() {
        AppStart.join("小明")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = HomepageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        AppStart.await("my page") { text(activity, R.id.textNickname) == "小明" }
        assertEquals("小明", text(activity, R.id.textNickname))

        activity.findViewById<View>(R.id.textQrCode).performClick()
        AppStart.next(MyQRCodeActivity::class.java)

        val cover = FriendJobs.pngFile()
        // Choosing the image type before the result arrives makes the result apply to the cover.
        // The result is delivered by hand with the image as cutPath, the cropped path.
        page.showChooseImage(UpdateImageType.USER_COVER)
        page.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                arrayListOf(LocalMedia().apply { cutPath = cover.path })))
        var coverUrl: String? = null
        // getUserHomeData is polled until the cover URL is non-empty, and only then is its https
        // prefix checked.
        AppStart.await("the new cover") { coverUrl = call(FriendApi.getUserHomeData())?.data?.user?.coverImageUrl; !coverUrl.isNullOrEmpty() }
        assertTrue(coverUrl!!.startsWith("https://"))

        // pull to refresh reloads the page (its menu stays the one inflated at the first load)
        call(UserApi.modifyUserInfo("小明明", null, null, null, null))
        activity.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).autoRefresh()
        AppStart.await("my new name") { text(activity, R.id.textNickname) == "小明明" }
        assertEquals("小明明", text(activity, R.id.textNickname))
    }

    @Test
    fun myPagesIntroducesTabListsBothAboutMeToLikeAndHide() {
        // Both ming and gang write about hong, the middle user.
        val (ming, hong, gang) = FriendJobs.friendsInARow("小明", "小红", "大刚")
        for ((writer, text) in listOf(ming to "小红做饭好吃", gang to "小红爱爬山"))
            ask("/v1/introduce/save", writer.session, "user_id=${hong.userId}&content=${URLEncoder.encode(text, "UTF-8")}")
        AppStart.logIn(hong.phone)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomepageFragment()).commitNow()
        val root = activity.window.decorView
        // The like is checked through knowme's has_praised, and the hide through hasHide true
        // after the confirm dialog's positive button.
        tap(row(root, "小红做饭好吃").findViewById(R.id.textViewLikeIntroduce))
        AppStart.await("liked") { ask("/v1/introduce/knowme", hong.session).contains("\"has_praised\":1") }
        tap(row(root, "小红爱爬山").findViewById(R.id.textViewIntroduceVisibleControl))
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.await("hidden") { ask("/v1/introduce/knowme", hong.session).contains("\"hasHide\":true") }
    }
}
