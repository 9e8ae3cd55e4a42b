/*
 * Process-wide in-memory list that grows with each non-empty batch added, skips null or empty
 * input, and empties only through clearVideoTagList.
 */
package com.renrilin.friend.friend.manager

import com.renrilin.friend.friend.api.VideoListWithTagData

/**
 * 将video中的tag信息缓存，提供清空接口
 */
object MyVideoTagCached {
    private val mutableVideoTagList = mutableListOf<VideoListWithTagData>()
    /**
     * Returns the backing list itself, read-only, so callers see later adds and clears.
     */
    val videoTagList: List<VideoListWithTagData>
        get() = mutableVideoTagList

    fun clearVideoTagList() {
        mutableVideoTagList.clear()
    }

    fun addVideoTagList(dataList: List<VideoListWithTagData>?) {
        if (dataList == null || dataList.isEmpty()) {
            return
        }

        mutableVideoTagList.addAll(dataList)
    }

}
