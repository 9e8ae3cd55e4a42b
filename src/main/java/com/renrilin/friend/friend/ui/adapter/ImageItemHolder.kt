/*
 * Binds one selected image into a preview row with a square thumbnail, and hides the delete button
 * while in preview mode. Taps on the delete button and on the row go to listeners the adapter
 * sets, with the item and the holder's current position.
 */
package com.renrilin.friend.friend.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.friend.R
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.item_select_image_preview.view.*

class ImageItemHolder(viewGroup: ViewGroup?, private val isPreviewProvider: () -> Boolean) : RecyclerViewHolder<ImageItemData>(viewGroup,R.layout.item_select_image_preview){

    var clickCloseListener:((ImageItemData,Int)->Unit)? = null

    var clickItemListener:((ImageItemData,Int)->Unit)? = null


    override fun onBind(data: ImageItemData?) {
        if (data == null) return

        // PREVIEW_IMAGE_WIDTH is in dp; after conversion to pixels it is used as both width and
        // height.
        val w = ScreenHelper.dp2px(PREVIEW_IMAGE_WIDTH)

        ImageLoadHelper.bindImageView(itemView.imagePreview,
                PicResizeHelper.getW4Url(data.url),w,w)

        // The provider is asked again on each bind, so a rebind picks up a change of mode.
        itemView.imageDelete.visibility = if (isPreviewProvider()) View.GONE else View.VISIBLE

        itemView.imageDelete.setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects moves
            // since binding.
            clickCloseListener?.invoke(data,adapterPosition)
        }

        itemView.setOnClickListener {
            clickItemListener?.invoke(data,adapterPosition)
        }

    }

}

private const val PREVIEW_IMAGE_WIDTH = 200
