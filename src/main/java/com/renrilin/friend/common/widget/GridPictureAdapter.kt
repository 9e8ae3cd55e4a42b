/*
 * Binds image URL strings to cells inflated from item_preview_image and shows at most maxCount of
 * them. setImages replaces the list and refreshes. For each position, onBindViewHolder works out
 * whether the last visible cell carries a count overlay and passes that, with the corner radius,
 * to PictureHolder.bindView. bindView loads the image, sets the overlay and rounding, and wires
 * the click. isItemClickable is read at bind time, so a change affects only cells bound afterward.
 */
package com.renrilin.friend.common.widget

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PictureTakeHelper

class GridPictureAdapter(val maxCount: Int, val showMore: Boolean, val roundCornerRadius: Float) : RecyclerView.Adapter<GridPictureAdapter.PictureHolder>() {
    val mImages = arrayListOf<String>()
    var isItemClickable: Boolean = true

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GridPictureAdapter.PictureHolder {
        return PictureHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        // Example: 12 images with maxCount 9 give 9 cells.
        return mImages.size.coerceAtMost(maxCount)
    }

    fun addImageDataList(imageList: List<String>) {
        setImages(imageList)
    }

    override fun onBindViewHolder(pictureHolder: PictureHolder, position: Int) {
        // The overlay appears only when showMore is on, the list was cut short and this is the
        // last visible cell.
        val showMoreLayout = showMore && mImages.size > maxCount && position == itemCount - 1
        // Example: 12 images and 9 cells give 3, shown as "3+".
        val moreCount = mImages.size - itemCount
        val imageUrl = mImages[position]
        pictureHolder.bindView(imageUrl,
                showMoreLayout,
                moreCount,
                roundCornerRadius,
                position
        )
    }

    internal fun setImages(images: List<String>) {
        mImages.clear()
        if (images.isNotEmpty()) mImages.addAll(images)
        notifyDataSetChanged()
    }

    inner class PictureHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
        constructor(viewGroup: ViewGroup, @LayoutRes layoutRes: Int = R.layout.item_preview_image) : super(LayoutInflater.from(viewGroup.context).inflate(layoutRes, viewGroup, false))


        fun bindView(imageUrl: String,
                     showMoreLayout: Boolean,
                     moreCount: Int,
                     roundCornerRadius: Float,
                     position: Int) {
            val imageView = itemView.findViewById<GridImageView>(R.id.pictureImage)
            ImageLoadHelper.bindImageView(imageView, imageUrl)

            /** Show more layout. */
            if (showMoreLayout) {
                itemView.findViewById<LinearLayout>(R.id.layerLayout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.moreCountText).text = "$moreCount+"
            } else {
                itemView.findViewById<LinearLayout>(R.id.layerLayout).visibility = View.GONE
            }

            /** Round corner. */
            if (roundCornerRadius > 0) {
                itemView.findViewById<GridImageView>(R.id.pictureImage)
                        .setCornerRadius(roundCornerRadius)

            } else {
                // Set to 0 explicitly because a recycled holder keeps the radius from its previous
                // bind.
                itemView.findViewById<GridImageView>(R.id.pictureImage).setCornerRadius(0f)
            }

            if (isItemClickable) {
                itemView.findViewById<GridImageView>(R.id.pictureImage)
                        .setOnClickListener {
                            val context = itemView.context
                            // Passes the full mImages, including images past maxCount, and the
                            // position captured at bind time.
                            PictureTakeHelper.showPictureSelector(context, position, mImages)
                        }
            } else {
                // Clears the listener and clickable state that a recycled holder may still carry.
                itemView.findViewById<GridImageView>(R.id.pictureImage).setOnClickListener(null)
                itemView.findViewById<GridImageView>(R.id.pictureImage).isClickable = false
            }
        }
    }

}
