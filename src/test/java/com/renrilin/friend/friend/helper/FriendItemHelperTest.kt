/*
 * Binds a friend row's nickname, avatar and info views with data, then binds them again with null
 * or empty data as a recycled row would, and checks that nothing from the first bind stays.
 */
package com.renrilin.friend.friend.helper

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A recycled friend row never keeps the previous friend's name, info or avatar click. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FriendItemHelperTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds only the three views the helper looks up by id, so the test needs no inflated layout.
     */
    private fun friendRow() = LinearLayout(context).apply {
        addView(CircleImageView(context).apply { id = R.id.avatarImage })
        addView(TextView(context).apply { id = R.id.textViewNickname })
        addView(TextView(context).apply { id = R.id.textViewUserInfo })
    }

    @Test
    fun rowIsClearedWhenTheNextFriendLacksData() {
        val row = friendRow()
        FriendItemHelper.bindUserNickname(row, "小明")
        FriendItemHelper.bindUserAvatar(row, "https://img.example/a.png") {}
        FriendItemHelper.bindUserDetailInfo(row, Friend(), "25岁·男")

        // The second bind passes a null nickname, a null avatar and empty info text, the values of
        // a friend lacking data.
        FriendItemHelper.bindUserNickname(row, null)
        FriendItemHelper.bindUserAvatar(row, null) {}
        FriendItemHelper.bindUserDetailInfo(row, Friend(), "")

        assertEquals("", row.findViewById<TextView>(R.id.textViewNickname).text.toString())
        // The avatar click set by the first bind must be removed, not merely left in place.
        assertFalse(row.findViewById<View>(R.id.avatarImage).hasOnClickListeners())
        // Empty info hides the line with GONE, so it takes no room in the row.
        assertEquals(View.GONE, row.findViewById<View>(R.id.textViewUserInfo).visibility)
    }
}
