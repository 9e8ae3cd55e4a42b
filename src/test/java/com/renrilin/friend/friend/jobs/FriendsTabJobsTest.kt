/*
 * Robolectric tests of the friends tab fragment. Each test sets up users through AppStart and
 * FriendJobs, hosts FriendFriendsFragment in a bare FragmentActivity and switches its ViewPager to
 * the page under test. The first test looks for a friend of a friend on page 0. The second
 * confirms a pending request through AddFriendViewModel, then hides a friend from page 1 and polls
 * FriendApi until the list reports that friend as hidden. AppStart.endOfTest runs after every
 * test.
 */
package com.renrilin.friend.friend.jobs

import android.app.AlertDialog
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.MakeFriend
import com.renrilin.youyou.testsupport.AppStart.call
import com.renrilin.youyou.testsupport.AppStart.find
import com.renrilin.youyou.testsupport.AppStart.texts
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.friend.friend.ui.youyou.FriendFriendsFragment
import com.renrilin.friend.friend.viewmodel.AddFriendViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The friends tab (tab 2): friends of friends grouped by friend, and my friends list. */
@RunWith(RobolectricTestRunner::class)
class FriendsTabJobsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /**
     * The fragment is added with commitNow so its views exist before the pager lookup. The page
     * argument is the ViewPager index: 0 for friends of friends and 1 for my friends, as the two
     * tests use it.
     */
    private fun openFriendsTab(page: Int): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, FriendFriendsFragment()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content)
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = page
        return root
    }

    @Test
    fun friendsOfMyFriendShowUnderTheirName() {
        // The two befriend calls link gang to ming only through hong, so gang can appear only as
        // the friend of a friend who is listed under hong.
        val hong = AppStart.join("小红", 2).userId!!
        val gang = AppStart.join("大刚").userId!!
        FriendJobs.befriend(gang, hong)
        val ming = AppStart.join("小明").userId!!
        FriendJobs.befriend(hong, ming)

        val root = openFriendsTab(0)
        AppStart.await("my friend's friend shown") { AppStart.layOut(root); find(root, "大刚") != null }
        // The message is the text dump of the root, so a failure shows what the tab did display
        // instead.
        assertNotNull(texts(root).toString(), find(root, "大刚"))
    }

    @Test
    fun myFriendsListConfirmsARequestAndHidesAFriend() {
        val hong = AppStart.join("小红", 2).userId!!
        val ming = AppStart.join("小明").userId!!
        AppStart.logIn(hong)
        // Hong sends the request while logged in. Logging in as ming afterwards lets the view
        // model below act as the person who received it.
        call(FriendApi.addFriend(ming, 0))
        AppStart.logIn(ming)

        // confirming the request, as the pending list's "add" does; asking myself is refused
        val adding = AddFriendViewModel()
        val answers = mutableListOf<MakeFriend?>()
        // observeForever records every posted answer, nulls included, so the list size counts
        // replies and the index tells which call each one belongs to.
        adding.addFriendSuccess.observeForever { answers.add(it) }
        adding.addFriend(ming, 0)
        AppStart.await("the first answer") { answers.size == 1 }
        // single() also fails if more than one answer has arrived at this point.
        assertNull(answers.single())
        adding.addFriend(hong, 0)
        AppStart.await("the second answer") { answers.size == 2 }
        // The request to hong, who already asked, yields a non-null answer with isWaitVerify 0.
        assertEquals(0, answers[1]!!.isWaitVerify)

        val root = openFriendsTab(1)
        AppStart.await("my friend shown") { AppStart.layOut(root); find(root, "小红") != null }
        var row = find(root, "小红") ?: throw AssertionError(texts(root).toString())
        // Climbs from the name text to the RecyclerView's direct child, which is the row, because
        // the hide icon sits elsewhere inside that row.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.iconTextViewHide).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var hidden: Int? = null
        // Reads page 1 of ming's friend list from the API on each try. first throws if hong is
        // missing from a returned list. hidden keeps the last value seen so the assertion below
        // can report it.
        AppStart.await("the friend hidden") { hidden = call(FriendApi.loadFriendList(ming, 1, 0))?.data?.dataList?.first { it.userId == hong }?.hasHidden; hidden == 1 }
        assertEquals(1, hidden)
    }
}
