/*
 * Unit-tests how PlazaHolder binds a Recommend post, without starting the full app. setUp points
 * appContext at the Robolectric application, initialises ScreenHelper and clears ClickHelper's
 * last-click time. It then builds a holder whose callback records each action code in actions.
 * post() builds one fixed post that varies only by ownership, state and anonymity, and view()
 * finds views inside the bound item. One test rebinds the same holder three times, so each bind
 * must undo what the previous bind changed.
 */
package com.renrilin.friend.friend.ui.holder

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.CommonFriend
import com.renrilin.friend.friend.api.Content
import com.renrilin.friend.friend.api.Recommend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What a find-person post offers depends on whose it is, its state and its identity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlazaHolderTest {

    /**
     * Action codes reported by the holder, in order; the callback's other two arguments are
     * ignored.
     */
    private val actions = mutableListOf<Int>()
    private lateinit var holder: PlazaHolder

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
        ScreenHelper.init()
        // tests share one class loader: a tap timed by another test's clock must not count as this one's fast tap
        ClickHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickHelper, 0)
        // The holder gets a bare FrameLayout as its parent, and the lambda is its action callback.
        holder = PlazaHolder(FrameLayout(appContext)) { action, _, _ -> actions.add(action) }
    }

    private fun post(isMine: Int, state: Int, isAnonymous: Int = 0) = Recommend().apply {
        userId = 7
        name = "小明"
        this.isMine = isMine
        this.state = state
        this.isAnonymous = isAnonymous
        // Five common friends, the count the anonymous test expects to see in the names line.
        commonFriends = CommonFriend().apply { total = 5 }
        content = Content(9, "找羽毛球搭子", "周末一起打球", "运动", 1700000000, null, 168, null)
    }

    private fun view(id: Int) = holder.itemView.findViewById<View>(id)

    @Test
    fun myClosedPostCanOnlyBeReopenedAndMyExpiredPostOffersNothing() {
        holder.onBind(post(isMine = 1, state = PlazaHolder.PostState.HAS_CLOSED.state))
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
                listOf(R.id.iconTextOne, R.id.iconTextTwo, R.id.iconTextThree).map { view(it).visibility })
        // The third icon is the only one shown, and tapping it must report exactly one action,
        // OPEN.
        view(R.id.iconTextThree).performClick()
        assertEquals(listOf(PlazaHolder.PlazaAction.OPEN.action), actions)

        holder.onBind(post(isMine = 1, state = PlazaHolder.PostState.EXPIRED.state))
        // An expired post of mine hides the whole footer and shows the expired label where the
        // friend names go.
        assertEquals(View.GONE, view(R.id.dynamic_foot).visibility)
        assertEquals("已过期", (view(R.id.textFriendNames) as TextView).text.toString())

        // the same holder then shows a friend's post: its chat button is back
        holder.onBind(post(isMine = 0, state = PlazaHolder.PostState.NORMAL.state))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.dynamic_foot, R.id.iconTextOne).map { view(it).visibility })
    }

    @Test
    fun anonymousPostHidesThePoster() {
        holder.onBind(post(isMine = 0, state = PlazaHolder.PostState.NORMAL.state, isAnonymous = 1))
        // For an anonymous post, the names line shows the common-friend count instead of the
        // poster.
        assertEquals("5位共同好友", (view(R.id.textFriendNames) as TextView).text.toString())
        // The portrait and the name have no click listeners, so the poster's page cannot be opened
        // from this post.
        assertFalse(view(R.id.imagePortrait).hasOnClickListeners())
        assertFalse(view(R.id.textFriendNames).hasOnClickListeners())
    }
}
