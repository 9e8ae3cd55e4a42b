package com.renrilin.friend.common.helper

import org.junit.Assert.assertEquals
import org.junit.Test

/** The length rules that cut writer names in the friends list and count nickname input. */
class StringLengthHelperTest {

    @Test
    fun writerNameIsCutOnlyPastTheLimit() {
        assertEquals("你好...", StringLengthHelper.formatIntroduceWriterNameInFriendList("你好世界", 2))
        assertEquals("abcd...", StringLengthHelper.formatIntroduceWriterNameInFriendList("abcdef", 2))
        assertEquals("你好", StringLengthHelper.formatIntroduceWriterNameInFriendList("你好", 2))
    }

    @Test
    fun lengthCountsCjkAsOneAndOtherCharsAsHalfRoundedUp() {
        assertEquals(2, StringLengthHelper.getLengthByCommonRuler("abc"))
        assertEquals(3, StringLengthHelper.getLengthByCommonRuler("你好a"))
    }
}
