/*
 * Shows a list of images as a grid of rounded thumbnails and opens a picture selector when one is
 * tapped. The full list reaches the adapter separately through setImageList. Each holder builds
 * the selector's url list from that stored list, so if it was never set the selector gets an empty
 * list.
 */
package com.renrilin.friend.friend.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Images
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.widget.RecyclerViewHolder

class ImageGridAdapter : ListRecyclerViewAdapter() {
    /**
     * Kept apart from the bound rows and used only to build the url list handed to the selector.
     */
    private var imageList: List<Images>? = null

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return GridImageHolder(viewGroup, R.layout.item_dynamic_grid_image)
    }

    fun setImageList(imageList: List<Images>?) {
        this.imageList = imageList
    }

    inner class GridImageHolder(viewGroup: ViewGroup?, layoutId: Int) :
        RecyclerViewHolder<Images>(viewGroup, layoutId) {

        override fun onBind(data: Images?) {
            ImageLoadHelper.bindImageView(
                itemView.findViewById<RoundedImageView>(R.id.imageGrid),
                PicResizeHelper.getW4Url(data?.url),
                R.color.gray_holder
            )

            // three square-ish cells per row
            itemView.findViewById<RoundedImageView>(R.id.imageGrid).apply {
                val param = layoutParams
                // The height is a third of the screen width less 60dp. For example, a 1080px
                // screen at 3x density gives (1080 - 180) / 3 = 300px.
                param.height = (ScreenHelper.screenWidth - ScreenHelper.dp2px(60)) / 3
                layoutParams = param
            }

            // Every cell passes the resized url of every image, not only its own, together with
            // its adapter position.
            val imageUrlList = imageList.orEmpty().map { PicResizeHelper.getW4Url(it.url) }
            itemView.setOnClickListener {
                // A tap that ClickHelper reports as fast within 500 ms is dropped.
                if (ClickHelper.isFastClick(500)) return@setOnClickListener
                itemView.context?.let { context ->
                    PictureTakeHelper.showPictureSelector(context, adapterPosition, imageUrlList)
                }
            }
        }
    }
}
