/*
 * Feeds convertYouYouListData two groups, one with two friends and one with one, and checks the
 * flat rows field by field. Header rows have itemType 0 and carry the group's user id and name;
 * friend rows have itemType 1 and carry the child's id and name; the other side stays null. A null
 * input gives an empty list.
 */
package com.renrilin.friend.friend.viewmodel.youyou

import com.renrilin.friend.friend.api.YouYouFriendChildData
import com.renrilin.friend.friend.api.YouYouFriendGroupData
import org.junit.Assert.assertEquals
import org.junit.Test

/** The friends-of-friends grid: each friend's group is a header row followed by one row per friend of theirs. */
class YouYouViewModelTest {

    @Test
    fun groupsFlattenIntoAHeaderRowFollowedByTheirFriends() {
        val groups = listOf(
            YouYouFriendGroupData("a.png", listOf(child(11, "小红"), child(12, "小刚")), 2, "小明", 2, 1),
            YouYouFriendGroupData("b.png", listOf(child(21, "阿强")), 1, "小丽", 1, 2)
        )

        val rows = YouYouViewModel().convertYouYouListData(groups)

        // Two groups with 2 and 1 friends give 3 + 2 = 5 rows, each header placed directly before
        // its own friends.
        assertEquals(listOf(0, 1, 1, 0, 1), rows.map { it.itemType })
        assertEquals(listOf(1L, null, null, 2L, null), rows.map { it.groupUserId })
        assertEquals(listOf("小明", null, null, "小丽", null), rows.map { it.groupUserName })
        assertEquals(listOf(null, 11L, 12L, null, 21L), rows.map { it.childUserId })
        assertEquals(listOf(null, "小红", "小刚", null, "阿强"), rows.map { it.childUserName })
        assertEquals(emptyList<Any>(), YouYouViewModel().convertYouYouListData(null))
    }

    /**
     * Only the id and name vary between children, and the id also names the avatar file.
     */
    private fun child(id: Long, name: String) = YouYouFriendChildData(20, "$id.png", 3, name, 1, id, 0)
}
