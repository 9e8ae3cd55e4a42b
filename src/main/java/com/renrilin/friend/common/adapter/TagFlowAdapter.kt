package com.renrilin.friend.common.adapter

import android.view.View

import com.renrilin.friend.common.widget.tagflow.FlowLayout

/**
 * Supplies the tag views of a TagFlowLayout. The adapter reads the list it was given, so after
 * changing that list call notifyDataChanged to rebuild the tags.
 */
abstract class TagFlowAdapter<T>(private val data: List<T>) {

    internal var onDataChangedListener: (() -> Unit)? = null

    fun getCount(): Int = data.size

    fun getItem(position: Int): T? = data.getOrNull(position)

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    fun notifyDataChanged() {
        onDataChangedListener?.invoke()
    }
}
