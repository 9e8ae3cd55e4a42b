/*
 * Linear layout manager that declines every request to scroll a child rectangle into view, so a
 * child taking focus or asking to be shown never moves the list.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

class FocusNoLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Forwards with focusedChildVisible set to false; either way the result is false.
     */
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean
    ): Boolean = requestChildRectangleOnScreen(parent, child, rect, immediate, false)

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        // Returning false reports that no scroll took place, and none is performed.
        return false
    }

    companion object {
        private val TAG = FocusNoLayoutManager::class.java.name
    }
}
