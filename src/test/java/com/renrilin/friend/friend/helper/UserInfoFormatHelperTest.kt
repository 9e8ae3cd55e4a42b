/*
 * Checks UserInfoFormatHelper.formatUserInfo, which joins age, sex and city with a dot and drops
 * any part that is null or empty.
 */
package com.renrilin.friend.friend.helper

import android.app.Application
import com.renrilin.friend.common.application.appContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The age·sex·city line under every name in the feed, the plaza, profiles and friend lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoFormatHelperTest {

    @Before
    fun setUp() {
        // appContext is a global the app code reads; it is set to Robolectric's application before
        // each test.
        appContext = RuntimeEnvironment.getApplication()
    }

    @Test
    fun joinsWhatIsKnownAndSkipsTheRest() {
        // Sex 2 gives 男 and 1 gives 女, as the first two cases show.
        assertEquals("25岁·男·北京", UserInfoFormatHelper.formatUserInfo(25, 2, "北京"))
        assertEquals("女·上海", UserInfoFormatHelper.formatUserInfo(null, 1, "上海"))
        assertEquals("30岁", UserInfoFormatHelper.formatUserInfo(30, null, ""))
    }
}
