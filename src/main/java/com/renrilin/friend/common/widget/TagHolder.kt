/*
 * Holds a tag view inflated from layout_tag and puts the bound string into its contextTextView; a
 * null string leaves the text unchanged.
 */
package com.renrilin.friend.common.widget

import android.view.ViewGroup
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.widget.RecyclerViewHolder

class TagHolder(parent: ViewGroup?) : RecyclerViewHolder<String>(parent, R.layout.layout_tag) {
    override fun onBind(data: String?) {
        data?.let {
            val contextTextView = itemView.findViewById<TextView>(R.id.contextTextView)
            contextTextView.text = data
        }
    }
}
