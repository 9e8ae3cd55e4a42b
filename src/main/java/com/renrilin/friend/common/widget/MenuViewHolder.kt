/*
 * Holders build one menu view from an item, then show or hide it.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.view.View

interface MenuViewHolder<T> {
    fun createMenuView(context: Context, menuItem: T): View
    fun hideMenuView()
    fun showMenuView()
}
