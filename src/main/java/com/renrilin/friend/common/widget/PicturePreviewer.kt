/*
 * Shows image URLs in a RecyclerView grid. Every constructor installs a SelfAdaptionLayoutManager
 * with a 2-pixel gap. previewImage then installs a new GridPictureAdapter filled with the URLs,
 * and first swaps in a manager with the given aspect ratio when there is exactly one image.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 *  Description: 图片预览容器
 */

class PicturePreviewer : RecyclerView {
    private val ITEM_SPACE = 2

    constructor(context: Context) : super(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    fun init(context: Context){
        this.layoutManager = SelfAdaptionLayoutManager(ITEM_SPACE)
        this.isFocusableInTouchMode = false
    }

    /**
     * @param urlList 图片url
     * @param aspectRatio 当只有一张图片时调整宽高比
     */
    fun previewImage(urlList: List<String>, aspectRatio: Float?){
        // An empty list returns early, so the current adapter and layout manager stay as they
        // were.
        if (urlList.isEmpty()){
            return
        }
        // With more than one URL, or a null ratio, the manager already set stays in place.
        if (urlList.size == 1 && aspectRatio != null){
            layoutManager = SelfAdaptionLayoutManager(ITEM_SPACE, aspectRatio)
        }
        val gridPictureAdapter = GridPictureAdapter(Int.MAX_VALUE, false, 0.0f)
        adapter = gridPictureAdapter
        gridPictureAdapter.addImageDataList(urlList)
        gridPictureAdapter.notifyDataSetChanged()
    }
}
