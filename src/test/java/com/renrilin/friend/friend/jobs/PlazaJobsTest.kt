/*
 * Robolectric tests of the find-person plaza. The first test has hong choose the mask identity and
 * a tag and publish a post with text and one image, confirmed through getmylist. She then closes
 * and reopens the post on her own plaza fragment. Logged in as ming, the test checks that the post
 * shows only under the mask name, walks the report dialogs and opens a chat. The second test seeds
 * a post over HTTP, then from HomeFragment's plaza page bumps, closes, reopens and edits it in
 * MyPlazaActivity. It also opens the post alone through ARouter, once with an unknown id. UI
 * actions are checked either against the backend list or against the laid-out views.
 */
package com.renrilin.friend.friend.jobs

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.dialog.SelectIdentityDialog
import com.renrilin.friend.friend.ui.EditFindPersonActivity
import com.renrilin.friend.friend.ui.MyPlazaActivity
import com.renrilin.friend.friend.ui.PlazaDetailActivity
import com.renrilin.friend.friend.ui.SelectFindPersonTagActivity
import com.renrilin.friend.friend.ui.youyou.FriendPlazaFragment
import com.renrilin.friend.friend.ui.youyou.HomeFragment
import com.renrilin.friend.friend.ui.youyou.PublishFindPersonActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.AppStart.ask
import com.renrilin.youyou.testsupport.AppStart.row
import com.renrilin.youyou.testsupport.AppStart.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.net.URLEncoder
import javax.imageio.ImageIO

/** The find-person plaza: publish a post, see it on a friend's plaza, manage my posts, view one post. */
@RunWith(RobolectricTestRunner::class)
class PlazaJobsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /**
     * Form values are URL-encoded as UTF-8, because the seeded post body is written as a plain
     * string.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    @Test
    fun aPostPublishedUnderAMaskShowsOnAFriendsPlazaWithoutTheName() {
        val (hong, ming) = FriendJobs.friendsInARow("小红", "小明")
        AppStart.logIn(hong.phone)

        // "+" → find person → the mask identity → a tag → the post's page
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Showing the dialog directly on a bare activity replaces the "+" entry. It is then the
        // latest dialog, where the mask icon is clicked.
        SelectIdentityDialog.show(home)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iconTextViewMask).performClick()
        val tags = AppStart.next(SelectFindPersonTagActivity::class.java)
        tap(row(tags.window.decorView, "找玩伴"))
        val publish = AppStart.next(PublishFindPersonActivity::class.java)
        // The mask name is kept so the friend's plaza item can later be compared with it.
        val mask = publish.findViewById<TextView>(R.id.textViewMaskName).text.toString()
        assertTrue(mask.isNotEmpty())

        publish.findViewById<EditText>(R.id.editTextTitle).setText("周末找人一起爬山")
        tap(publish.findViewById(R.id.iconTextViewPush))     // no text yet: nothing is sent
        // The page still running shows that the post without content was not sent.
        assertFalse(publish.isFinishing)
        publish.findViewById<EditText>(R.id.editTextContent).setText("香山，早上八点出发")
        // An 8 by 8 PNG is written to a temp file, so the picker result points at a real image
        // file.
        val image = File.createTempFile("img", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        // onActivityResult is reached by reflection on EditFindPersonActivity and invoked on the
        // publish page, so that page must be an instance of that class. The intent imitates the
        // picture selector's reply: CHOOSE_REQUEST, RESULT_OK and a selection of one LocalMedia.
        EditFindPersonActivity::class.java.getDeclaredMethod("onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Intent::class.java).apply { isAccessible = true }.invoke(publish, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply { path = image.path })))
        tap(publish.findViewById(R.id.iconTextViewPush))
        AppStart.await("published") { publish.isFinishing }
        val mine = ask("/v1/posts/getmylist", hong.session)
        // The reply must hold the title, the chosen tag's name and a non-empty images array. The
        // raw reply is the failure message.
        assertTrue(mine, mine.contains("周末找人一起爬山") && mine.contains("\"tag_name\":\"找玩伴\"") && !mine.contains("\"images\":[]"))

        // on her own plaza she closes it and opens it again
        val own = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        own.supportFragmentManager.beginTransaction().add(android.R.id.content, FriendPlazaFragment()).commitNow()
        val ownRoot = own.findViewById<View>(android.R.id.content)
        // The same iconTextThree button toggles. The first tap closes the post and the
        // R.string.open label appears; the second tap reopens it and the label goes away.
        tap(row(ownRoot, "周末找人一起爬山").findViewById(R.id.iconTextThree))
        // The root is laid out on each try before the search, so rows changed by the answer are
        // measured.
        AppStart.await("reopen offered") { AppStart.layOut(ownRoot); AppStart.find(ownRoot, own.getString(R.string.open)) != null }
        tap(row(ownRoot, "周末找人一起爬山").findViewById(R.id.iconTextThree))
        AppStart.await("reopened") { AppStart.layOut(ownRoot); AppStart.find(ownRoot, own.getString(R.string.open)) == null }

        // a friend's plaza shows it (open) under the mask only; reporting it is a local chain of dialogs
        AppStart.logIn(ming.phone)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FriendPlazaFragment()).commitNow()
        val root = host.findViewById<View>(android.R.id.content)
        val item = row(root, "周末找人一起爬山")
        // The name slot shows the mask, and hong's real name must appear nowhere in the tree.
        assertEquals(mask, item.findViewById<TextView>(R.id.textName).text.toString())
        assertNull(AppStart.find(root, "小红"))
        tap(item.findViewById(R.id.iconMore))
        // Item 0 of the more menu opens a further list, and its item 1 leads to a dialog whose
        // title must be the report confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(host.getString(R.string.report_commit_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // "chat" opens an anonymous chat about the post
        tap(item.findViewById(R.id.iconTextOne))
        // Tapping chat must start the P2P message activity.
        AppStart.nextStarted(P2PMessageActivity::class.java)
    }

    @Test
    fun myPostIsBumpedClosedReopenedEditedAndShownAlone() {
        val hong = AppStart.newPhone()
        val session = AppStart.signUp(hong, "小红")
        // The post is seeded over HTTP before login: tag 2, valid 72 hours, not anonymous.
        AppStart.post("/v1/posts/add", session, "title=${enc("找室友")}&text=${enc("望京两居室，找一位室友")}&tag_id=2&expire_hour=72&is_anonymous=0")
        // The first posts_id in the list is taken, which is this user's only post.
        val postId = Regex("\"posts_id\":(\\d+)").find(ask("/v1/posts/getmylist", session))!!.groupValues[1].toLong()
        AppStart.logIn(hong)

        // Home → plaza → "my posts"
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        // The plaza is page 1 of the home pager, and the my-posts icon is tapped there.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        tap(home.findViewById(R.id.iconMinePost))
        val mine = AppStart.next(MyPlazaActivity::class.java)
        val root = mine.window.decorView
        // iconTextOne bumps the post. Success is shown by the has_thumb_up label.
        tap(row(root, "望京两居室").findViewById(R.id.iconTextOne))
        AppStart.await("bumped") { AppStart.layOut(root); AppStart.find(root, mine.getString(R.string.has_thumb_up)) != null }
        tap(row(root, "望京两居室").findViewById(R.id.iconTextThree))
        // In getmylist, state 3 marks the closed post and state 0 the reopened one.
        AppStart.await("closed") { ask("/v1/posts/getmylist", session).contains("\"state\":3") }
        AppStart.await("reopen offered") { AppStart.layOut(root); AppStart.find(root, mine.getString(R.string.open)) != null }
        tap(row(root, "望京两居室").findViewById(R.id.iconTextThree))
        AppStart.await("reopened") { ask("/v1/posts/getmylist", session).contains("\"state\":0") }

        // The edit label is awaited before iconTextTwo is tapped.
        AppStart.await("edit offered") { AppStart.layOut(root); AppStart.find(root, mine.getString(R.string.edit)) != null }
        tap(row(root, "望京两居室").findViewById(R.id.iconTextTwo))
        val edit = AppStart.next(EditFindPersonActivity::class.java)
        val title = edit.findViewById<EditText>(R.id.editTextTitle)
        // The title is filled once the post has loaded, so the test waits for it before the
        // unchanged push.
        AppStart.await("post loaded") { title.text.toString() == "找室友" }
        tap(edit.findViewById(R.id.iconTextViewPush))        // nothing changed: nothing is sent
        // The page still running shows that the unchanged push was not sent.
        assertFalse(edit.isFinishing)
        title.setText("找室友（限女生）")
        tap(edit.findViewById(R.id.iconTextViewPush))
        // Finishing the page marks a successful update.
        AppStart.await("updated") { edit.isFinishing }
        assertTrue(ask("/v1/posts/getmylist", session).contains("找室友（限女生）"))

        // the post alone, as a chat's post card opens it; an unknown post shows nothing
        ARouter.getInstance().build("/friend/findPersonDetail").withLong("POST_ID", postId).navigation()
        val detail = AppStart.next(PlazaDetailActivity::class.java)
        AppStart.await("detail") { detail.findViewById<TextView>(R.id.textContent).text.toString() == "望京两居室，找一位室友" }
        // contains is used because the title view may hold more than the title itself.
        assertTrue(detail.findViewById<TextView>(R.id.textTitle).text.toString().contains("找室友（限女生）"))
        ARouter.getInstance().build("/friend/findPersonDetail").withLong("POST_ID", postId + 100_000).navigation()
        val unknown = AppStart.next(PlazaDetailActivity::class.java)
        AppStart.await("refused") { AppStart.lastToast() == "帖子不存在" }
        // The unknown post's page leaves the content text empty.
        assertEquals("", unknown.findViewById<TextView>(R.id.textContent).text.toString())
        assertNotNull(detail)
    }
}
