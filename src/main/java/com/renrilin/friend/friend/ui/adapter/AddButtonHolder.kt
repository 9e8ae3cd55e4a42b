/*
 * Binds the add-image cell. The bound data is the string resource id of the icon glyph to show,
 * and a tap anywhere on the cell goes to the optional callback.
 */
package com.renrilin.friend.friend.ui.adapter

import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.friend.R
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.RecyclerViewHolder

class AddButtonHolder(viewGroup: ViewGroup?, private val clickAddImageCallback: (() -> Unit)? = null) :
    RecyclerViewHolder<Int>(viewGroup, R.layout.item_select_image) {

    override fun onBind(data: Int?) {
        // With a null id the cell is left as it was, including any earlier click listener.
        data ?: return
        itemView.findViewById<View>(R.id.spaceLeft).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.spaceRight).visibility = View.GONE

        // data is the string resource id of the icon glyph
        itemView.findViewById<IconFontTextView>(R.id.addIcon).setText(data)

        itemView.setOnClickListener {
            clickAddImageCallback?.invoke()
        }
    }
}
