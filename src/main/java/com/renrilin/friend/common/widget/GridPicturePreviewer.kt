/*
 * Shows image URLs as a square grid. Each constructor adds a SpaceItemDecoration and installs a
 * GridAutoResizeManager through init. previewImage builds a new GridPictureAdapter on every call,
 * copies the current clickable flag into it and loads the URLs. setItemClickable updates the flag
 * on the view and on any existing adapter.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

class GridPicturePreviewer : RecyclerView {
    private var pictureAdapter: GridPictureAdapter? = null
    private val ITEM_SPACE = 2
    /**
     * Read only when a constructor calls init, so changing it later leaves the existing layout
     * manager's column count unchanged.
     */
    var spanCount = 3
    private var isItemClickable = true

    constructor(context: Context) : super(context, null) {
        addItemDecoration(SpaceItemDecoration())
        init(context, spanCount)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addItemDecoration(SpaceItemDecoration())
        init(context, spanCount)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        addItemDecoration(SpaceItemDecoration())
        init(context, spanCount)
    }

    fun init(context: Context, spanCount: Int = 3, itemSpace: Int = ITEM_SPACE) {
        layoutManager = GridAutoResizeManager(context, spanCount, itemSpace)
        isFocusableInTouchMode = false
    }

    /**
     * With the defaults there is no cell limit and no count overlay.
     */
    fun previewImage(urlList: List<String>, maxCount: Int = Int.MAX_VALUE, showMore: Boolean = false, roundCornerRadius: Float = 0f) {
        pictureAdapter = GridPictureAdapter(maxCount, showMore, roundCornerRadius)
        adapter = pictureAdapter
        pictureAdapter?.run {
            isItemClickable = this@GridPicturePreviewer.isItemClickable
            addImageDataList(urlList)
            notifyDataSetChanged()
        }
    }

    fun setItemClickable(isClickable: Boolean) {
        isItemClickable = isClickable
        pictureAdapter?.isItemClickable = isItemClickable
        // Freezing the layout blocks relayout and scrolling while the grid is not clickable.
        isLayoutFrozen = !isClickable
    }

    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // No offset: GridAutoResizeManager already leaves itemSpace between cells.
            outRect.left = 0
        }
    }
}
