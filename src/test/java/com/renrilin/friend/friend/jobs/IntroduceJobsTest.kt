/*
 * Robolectric tests of the introduce detail page and the want-to-know flow, with backend state
 * read through AppStart.ask. The first test has ming write an introduce about hong. As hong, it
 * opens IntroduceDetailActivity through ARouter, first with a wrong id and then the real one,
 * likes and hides the introduce and checks each change with getone. The second test starts as ming
 * on gang's homepage, goes through the common-friend dialog to WantToKnowActivity and publishes a
 * preset question. Each step waits for its effect before the next one acts.
 */
package com.renrilin.friend.friend.jobs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.ui.IntroduceDetailActivity
import com.renrilin.friend.friend.ui.IntroduceEditActivity
import com.renrilin.friend.friend.ui.UserHomepageActivity
import com.renrilin.friend.friend.ui.home.WantToKnowActivity
import com.renrilin.friend.common.widget.tagflow.TagFlowLayout
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.AppStart.ask
import com.renrilin.youyou.testsupport.AppStart.row
import com.renrilin.youyou.testsupport.AppStart.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder

/** Read an introduce about me and react to it; ask common friends about a friend's friend ("want to know"). */
@RunWith(RobolectricTestRunner::class)
class IntroduceJobsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /**
     * Form values are URL-encoded as UTF-8 by hand, because the request bodies below are built as
     * plain strings.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    @Test
    fun anIntroduceAboutMeIsLikedHiddenAndAnsweredWithOneBack() {
        val (hong, ming) = FriendJobs.friendsInARow("小红", "小明")
        val written = ask("/v1/introduce/save", ming.session, "user_id=${hong.userId}&content=${enc("小红做饭特别好吃，人也热心")}")
        // The id comes from the raw JSON reply through a regex on introduce_id. The !! fails the
        // test at once if the save reply lacks it.
        val introduceId = Regex("\"introduce_id\":(\\d+)").find(written)!!.groupValues[1].toLong()
        AppStart.logIn(hong.phone)

        // as a notification opens it; a wrong id first: the stand-in refuses, the page stays empty
        ARouter.getInstance().build("/friend/introduceDetail").withLong("USER_ID", hong.userId).withLong("INTRODUCE_ID", introduceId + 100_000).navigation()
        // The offset 100_000 only moves the id away from the one just saved.
        val wrong = AppStart.next(IntroduceDetailActivity::class.java)
        AppStart.await("refused") { AppStart.lastToast() == "介绍不存在或已被隐藏" }
        // The wrong page must not render the introduce text, even in part, so find looks for a
        // prefix of it.
        assertEquals(null, AppStart.find(wrong.window.decorView, "小红做饭"))

        ARouter.getInstance().build("/friend/introduceDetail").withLong("USER_ID", hong.userId).withLong("INTRODUCE_ID", introduceId).navigation()
        val detail = AppStart.next(IntroduceDetailActivity::class.java)
        val root = detail.window.decorView
        // row finds the item that shows the introduce text. The like button is looked up inside
        // that item, so the tap reaches this introduce's button.
        tap(row(root, "小红做饭特别好吃").findViewById(R.id.textViewLikeIntroduce))
        // The like is confirmed on the server side, by has_praised 1 in the getone reply, not by
        // the button's look.
        AppStart.await("liked") { ask("/v1/introduce/getone", hong.session, "introduce_id=$introduceId").contains("\"has_praised\":1") }
        tap(row(root, "小红做饭特别好吃").findViewById(R.id.textViewIntroduceVisibleControl))
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The hide flag appears as hasHide true in the same reply. The string match is exact, so
        // the field spelling and JSON formatting matter.
        AppStart.await("hidden") { ask("/v1/introduce/getone", hong.session, "introduce_id=$introduceId").contains("\"hasHide\":true") }

        // Hong has not written about Ming yet: the page offers it
        tap(detail.findViewById(R.id.layoutWriteIntroduceToWriter))
        val edit = AppStart.next(IntroduceEditActivity::class.java)
        // The edit page receives the writer, ming, as USER_ID. The default 0 makes a missing extra
        // fail the comparison.
        assertEquals(ming.userId, edit.intent.getLongExtra("USER_ID", 0))
    }

    @Test
    fun wantToKnowAsksTheCommonFriendAboutAFriendsFriend() {
        // The middle user is not needed by variable here; the dialog is checked for her by name.
        val (gang, _, ming) = FriendJobs.friendsInARow("大刚", "小红", "小明")
        AppStart.logIn(ming.phone)

        // Gang's page (2nd degree) → "want to know" → the common friend, chosen already as the only one → next
        val page = AppStart.start(Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity::class.java).putExtra("USER_ID", gang.userId))
        // The entry is tapped only after it has become visible on the loaded page.
        AppStart.await("want to know offered") { page.findViewById<View>(R.id.layoutWantToKnow).visibility == View.VISIBLE }
        tap(page.findViewById(R.id.layoutWantToKnow))
        var dialog: Dialog? = null
        // The latest dialog is fetched again on each try, because it only counts once it has the
        // next-step button and, after layout, shows the common friend's name.
        AppStart.await("common friend listed") {
            dialog = ShadowDialog.getLatestDialog()
            dialog?.findViewById<View>(R.id.iconTextViewNextStep) != null && dialog!!.window!!.decorView.let { AppStart.layOut(it); AppStart.find(it, "小红") != null }
        }
        tap(dialog!!.findViewById(R.id.iconTextViewNextStep))
        val ask = AppStart.next(WantToKnowActivity::class.java)

        tap(ask.findViewById(R.id.textViewPublish))           // nothing asked yet: a hint, nothing sent
        // The hint is compared with the string resource, so it follows the app's text.
        assertEquals(ask.getString(R.string.please_input_things_you_want_to_know), AppStart.lastToast())
        val questions = ask.findViewById<TagFlowLayout>(R.id.layoutTagFlow)
        // The preset questions are added to the tag layout later, so the test waits until at least
        // one child exists.
        AppStart.await("preset questions") { questions.childCount > 0 }
        tap(questions.getChildAt(0))
        val text = ask.findViewById<EditText>(R.id.editTextWantToKnow)
        // Only the prefix of the filled text is checked. The message shows the whole text if it
        // differs.
        assertTrue(text.text.toString(), text.text.toString().startsWith("TA"))
        tap(ask.findViewById(R.id.textViewPublish))
        // Finishing the activity is what marks a successful publish.
        AppStart.await("asked") { ask.isFinishing }
        assertEquals(ask.getString(R.string.publish_success), AppStart.lastToast())
        // the only friend asked: the chat with her opens
        AppStart.await("chat opened") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == P2PMessageActivity::class.java.name }
    }
}
