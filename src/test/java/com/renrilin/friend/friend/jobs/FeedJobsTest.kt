package com.renrilin.friend.friend.jobs

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.friend.friend.jobs.Accounts.call
import com.renrilin.friend.friend.jobs.Accounts.find
import com.renrilin.friend.friend.jobs.Accounts.texts
import com.renrilin.friend.friend.jobs.Accounts.waitFor
import com.renrilin.friend.friend.ui.youyou.HomeFragment
import com.renrilin.friend.friend.viewmodel.PostIntroduceViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs 28 and 16: a friend writes an introduce, and it shows in the home feed (tab 1), where its like reaches the server. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {

    @After
    fun tearDown() = Accounts.endApp()

    @Test
    fun introduceAFriendWroteShowsInTheFeedAndItsLikeIsKept() {
        val ming = Accounts.signUp("小明")
        val hong = Accounts.signUp("小红", 2)
        Accounts.befriend(ming, hong)

        val posting = PostIntroduceViewModel()
        val posted = mutableListOf<Introduce?>()
        posting.introduce.observeForever { posted.add(it) }
        posting.postIntroduce(12345678L, "写给不存在的人", null, null)   // not a friend: refused, nothing posted
        posting.postIntroduce(ming, "小明是个靠谱的人，周末常去爬山", null, null)
        waitFor { posted.size == 1 }
        assertEquals(1, posted.size)

        Accounts.logIn(ming)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content)
        fun layOut() {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
        }
        waitFor { layOut(); find(root, "小明是个靠谱的人，周末常去爬山") != null }
        var row = find(root, "小明是个靠谱的人，周末常去爬山") ?: throw AssertionError(texts(root).toString())
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.iconTextTwo).performClick()

        var liked: Boolean? = null
        waitFor { liked = call(FriendApi.getFriendsDynamicList(null))?.data?.dataList?.firstOrNull()?.comment?.isLike; liked == true }
        assertEquals(true, liked)
    }
}
