/*
 * Lays out a list of items as square image cells in a grid, three cells wide, or two by two for
 * exactly four items in grid style, capped at maxImgSize. setImagesData works out the rows and
 * columns, adds or removes child ImageViews from a reuse pool, and stores the list before
 * requesting a layout. onMeasure sizes the cells from the available width, and onLayout places
 * each child and asks the loader to display its item. A loader must be set before data arrives, or
 * no cells are created.
 */
package com.renrilin.friend.common.widget.momentGridView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView

import com.renrilin.friend.common.R

class MomentsGridView<T> @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {


    private var rowCount = 0 // 行数

    private var columnCount = 0 // 列数

    /**
     * A value of 0 or less means no cap (see getNeedShowCount).
     */
    private var maxImgSize = 9 // 最大显示数

    private var gridWidth = 0 // 每一个格子的宽

    private var gridHeight = 0 // 每一个格子的高

    private var gridSpacing = 5 // 格子的间距（水平和垂直）

    private var showStyle = STYLE_GRID // 显示风格

    private var singleImgWidth = 230 // 单张图片时的宽度

    private var singleImageRatio = 1f // 单张图片时的宽高比

    private var showMore = true

    private var imgLoader: MomentsImageLoader<T>? = null // 图片加载器

    private var dataList: MutableList<T> = mutableListOf() // 图片数据

    /**
     * Pool indexes match child positions, so each view keeps the click position it was created
     * with.
     */
    private val imageViewList = mutableListOf<ImageView>() // ImageView 复用池

    companion object {

        const val TAG = "MomentsGridView"

        const val STYLE_GRID = 0 // 网格显示

        const val STYLE_FILL = 1 // 填充显示

        // Multiplies by screen density and truncates: 5 dp at density 2.0 gives 10 px.
        fun dp2px(context: Context?, dp: Int): Int {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                    context?.resources?.displayMetrics
            ).toInt()
        }
    }

    init {
        init(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun init(context: Context?, attrs: AttributeSet?) {
        // Without attrs, gridSpacing and singleImgWidth keep their raw dp numbers as pixel values.
        if (null == attrs) {
            return
        }

        // The defaults are converted first so they act as the fallbacks for the attributes read
        // below.
        gridSpacing = dp2px(context, gridSpacing) // 格子间距dp转px
        singleImgWidth = dp2px(context, singleImgWidth) // 单张显示的图片宽度dp转px

        val ta = context?.obtainStyledAttributes(attrs,R.styleable.MomentsGridView) ?: return
        gridSpacing =
                ta.getDimensionPixelSize(R.styleable.MomentsGridView_mgv_gridSpacing, gridSpacing)
        singleImgWidth = ta.getDimensionPixelSize(
                R.styleable.MomentsGridView_mgv_singleImageWidth, singleImgWidth
        )
        singleImageRatio =
                ta.getFloat(R.styleable.MomentsGridView_mgv_singleImageRatio, singleImageRatio)

        maxImgSize = ta.getInt(R.styleable.MomentsGridView_mgv_maxImageSize, maxImgSize)
        // If the attribute is absent, the style becomes STYLE_FILL, not the field's STYLE_GRID
        // default.
        showStyle = ta.getInt(R.styleable.MomentsGridView_mgv_showStyle, STYLE_FILL)

        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthSize = measuredWidth - paddingLeft - paddingRight

        val heightSize = if (dataList.isNotEmpty()) {

            // Cell width always assumes three columns and two gaps, even for a 2x2 grid. For
            // example, width 320, no padding and spacing 10 give (320-20)/3 = 100, and a 2x2 grid
            // then measures 210 by 210.
            gridWidth = (widthSize - 2 * gridSpacing) / 3
            gridHeight = gridWidth
            measuredWidth = gridWidth * columnCount + gridSpacing * (columnCount - 1) +
                    paddingLeft + paddingRight
            gridHeight * rowCount + gridSpacing * (rowCount - 1) + paddingTop + paddingBottom

        } else {
            // With no data, the view takes no height.
            0
        }

        setMeasuredDimension(measuredWidth, heightSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        if (dataList.isEmpty()) {
            return
        }

        val needShowCount = getNeedShowCount(dataList.size)

        if (needShowCount <= 0) {
            return
        }

        for (i in 0 until needShowCount) {

            // The cast relies on setImagesData adding only ImageViews, in data order.
            val childrenView = getChildAt(i) as ImageView
            // With 3 columns, item 4 sits at row 1, column 1, so its left edge is gridWidth +
            // gridSpacing + paddingLeft.
            val rowNum = i / columnCount
            val columnNum = i % columnCount

            val childL = columnNum * (gridWidth + gridSpacing) + paddingLeft
            val childT = rowNum * (gridHeight + gridSpacing) + paddingTop
            val childR = childL + gridWidth
            val childB = childT + gridHeight

            childrenView.layout(childL, childT, childR, childB)

            // Runs on every layout pass, so each relayout asks the loader to display the images
            // again.
            imgLoader?.displayImage(context, childrenView, dataList[i])

        }
    }

    fun setImagesData(list: List<T>?) {
        // A null or empty list clears the grid, so a reused view shows no earlier images.
        if (list.isNullOrEmpty()) {
            removeAllViews()
            dataList.clear()
            return
        }

        val needShowCount = getNeedShowCount(list.size)

        calculateGridParam(needShowCount, showStyle).apply {
            rowCount = this[0]
            columnCount = this[1]
        }

        // On the first fill every visible cell is added. Later calls only add or trim the trailing
        // cells, so for an old count of 5 and a new count of 3, removeViews(3, 2) runs.
        if (this.dataList.isEmpty()) {
            for (i in 0 until needShowCount) {
                // With no loader, this returns early: dataList keeps its old contents and no
                // layout is requested.
                val iv = getImageView(i) ?: return
                addView(iv, generateDefaultLayoutParams())
            }
        } else {
            val oldVisibleViewCount = getNeedShowCount(this.dataList.size)
            if (oldVisibleViewCount > needShowCount) {
                removeViews(needShowCount, oldVisibleViewCount - needShowCount)
            } else if (oldVisibleViewCount < needShowCount) {
                for (i in oldVisibleViewCount until needShowCount) {
                    val iv = getImageView(i) ?: return
                    addView(iv, generateDefaultLayoutParams())
                }
            }
        }

        // dataList is replaced only after the child views are adjusted, because the old visible
        // count comes from it.
        this.dataList.clear()
        this.dataList.addAll(list)

        requestLayout()

    }

    private fun getNeedShowCount(size: Int): Int {
        // With maxImgSize 9, a size of 12 gives 9 and a size of 5 gives 5.
        return if (maxImgSize in 1..size) {
            maxImgSize
        } else {
            size
        }
    }

    private fun getImageView(position: Int): ImageView? {
        if (position < imageViewList.size) {
            return imageViewList[position]
        } else {
            if (null == imgLoader) {
                Log.e(
                    TAG,
                    "Your must set a MomentsImageLoader for MomentsGridView"
                )
                return null
            }
            val newIv = generateImageView(context)
            imageViewList.add(newIv)

            newIv.setOnClickListener {
                // The live dataList is passed, so the handler sees the data current at click time.
                imgLoader?.onItemImageClick(context, this, it as ImageView, position, dataList)
            }

            newIv.setOnLongClickListener {
                imgLoader?.onItemImageLongClick(context, this, it as ImageView, position, dataList)
                // Returning false leaves the long press unconsumed, so the click listener may also
                // fire on release.
                false
            }

            return newIv

        }
    }

    private fun generateImageView(context: Context?): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    /**
     * Returns [rows, columns]. For example, 7 items give 7/3 + 1 = 3 rows of 3.
     */
    private fun calculateGridParam(imagesSize: Int, showStyle: Int): IntArray {
        val res = IntArray(2)
        when (showStyle) {
            STYLE_GRID -> if (imagesSize == 4) {
                res[0] = 2
                res[1] = 2
            } else {
                res[0] = imagesSize / 3 + if (imagesSize % 3 == 0) 0 else 1
                res[1] = 3
            }
            STYLE_FILL -> {
                res[0] = imagesSize / 3 + if (imagesSize % 3 == 0) 0 else 1
                res[1] = 3
            }
        }
        return res

    }


    /**
     * Needed before the first setImagesData, since cells are created only when a loader exists.
     */
    fun setImageLoader(loader: MomentsImageLoader<T>) {
        this.imgLoader = loader
    }

    /**
     * Takes pixels and triggers no relayout, so it takes effect on the next measure.
     */
    fun setGridSpacing(space: Int) {
        this.gridSpacing = space
    }

    fun setShowStyle(showStyle: Int) {
        this.showStyle = showStyle
    }

    fun setSingleImgWidth(width: Int) {
        this.singleImgWidth = width
    }

    fun setSingleImgRatio(ratio: Float) {
        this.singleImageRatio = ratio
    }

    fun setShowMore(showMore: Boolean) {
        this.showMore = showMore
    }


}
