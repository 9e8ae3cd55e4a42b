package com.renrilin.friend.common.widget.tagflow

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrilin.friend.common.adapter.TagFlowAdapter

/**
 * A FlowLayout whose tags come from a TagFlowAdapter; a tap on a tag goes to the
 * OnTagClickListener with the tag's position.
 */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    interface OnTagClickListener {
        fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean
    }

    private var onTagClickListener: OnTagClickListener? = null

    private var tagAdapter: TagFlowAdapter<*>? = null

    /**
     * Setting it builds the tags; reading it before it was set throws.
     */
    var adapter: TagFlowAdapter<*>
        get() = tagAdapter!!
        set(value) {
            tagAdapter = value
            value.onDataChangedListener = { bindTags() }
            bindTags()
        }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    private fun bindTags() {
        removeAllViews()
        val currentAdapter = adapter
        for (position in 0 until currentAdapter.getCount()) {
            val tagView = getTagView(currentAdapter, position)
            tagView.setOnClickListener {
                onTagClickListener?.onTagClick(it, position, this)
            }
            addView(tagView)
        }
    }

    private fun <T> getTagView(tagAdapter: TagFlowAdapter<T>, position: Int): View =
        tagAdapter.getView(this, position, tagAdapter.getItem(position))
}
