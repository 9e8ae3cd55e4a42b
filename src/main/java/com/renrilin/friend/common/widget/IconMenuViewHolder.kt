/*
 * Builds one icon-font text view for a menu slot and lets callers restyle it later. createMenuView
 * must run first because it assigns menuView, and every other method reads that lateinit field,
 * which throws if it is still unset. bindMenuItem copies the item's optional settings onto the
 * view and skips any null ones.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.widget.IconFontTextView

class IconMenuViewHolder : MenuViewHolder<IconMenuViewHolder.MenuItem> {

    private lateinit var menuView: IconFontTextView


    override fun createMenuView(context: Context, menuItem: MenuItem): View {
        menuView = IconFontTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setTextColor(ContextCompat.getColor(context, R.color.green_primary))
        }
        bindMenuItem(menuItem)
        return menuView
    }

    fun bindMenuItem(menuItem: MenuItem) {
        // A null textSize falls back to 24f, so a bound item always gets a size.
        menuItem.textSize?.let { setMenuTextSize(it) } ?: setMenuTextSize(24f)
        menuView.apply {
            gravity = Gravity.CENTER_VERTICAL
            menuItem.iconResId?.let { setText(it) }
            // When iconColorId is set, its color state list replaces the green set in
            // createMenuView.
            menuItem.iconColorId?.let { setTextColor(ContextCompat.getColorStateList(context, it)) }
            menuItem.paddingRight?.let {
                setPadding(0, 0, ScreenHelper.dp2px(it), 0)
            }
            // A new listener is set on every bind; a null clickListener gives a click that does
            // nothing.
            setOnClickListener { menuItem.clickListener?.invoke() }
            isEnabled = menuItem.enable
        }
    }

    fun setMenuTextEnable(isEnable:Boolean) {
        menuView.run {
            isEnabled = isEnable
        }
    }

    fun setMenuTextSize(textSize: Float?) {
        textSize?.let { menuView.textSize = textSize }
    }

    override fun hideMenuView() {
        menuView.visibility = View.GONE
    }

    override fun showMenuView() {
        menuView.visibility = View.VISIBLE
    }

    fun setMenuViewColor(menuColor: Int) {
        menuView.setTextColor(menuColor)
    }

    data class MenuItem(@StringRes val iconResId:Int?,
                        @ColorRes val iconColorId: Int?,
                        val clickListener: (() -> Unit)?) {
        var textSize: Float? = null
        /**
         * This is a val fixed at 12, so every bind pads the right edge by dp2px(12).
         */
        val paddingRight: Int? = 12
        var enable:Boolean = true
    }
}
