/*
 * Keeps track of at most one open action menu view and shows or hides it with a sideways scale
 * animation. onActionMenuClick closes the tapped menu if it is visible; otherwise it hides the
 * previous menu at once and grows the new one in. hideActionMenu shrinks the current menu out and
 * stores the caller's callback. The out animation's end listener runs that callback once. Shared
 * state is the current view and the pending callback.
 */
package com.renrilin.friend.friend.helper

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

@SuppressLint("StaticFieldLeak")
object IconMoreHelper {

    private var currentActionMenuView: View? = null

    fun onActionMenuClick(actionMenuView: View) {
        // If the tapped menu is already visible, it is closed through hideActionMenu. That call
        // only does anything when a current menu is recorded.
        if (actionMenuView.visibility == View.VISIBLE) {
            hideActionMenu()
        } else {
            // 原来点击的 icon_more
            currentActionMenuView?.visibility = View.GONE
            doInAnimation(actionMenuView)
            // 新的点击的 icon_more
            actionMenuView.visibility = View.VISIBLE
            currentActionMenuView = actionMenuView
        }
    }

    private fun doInAnimation(actionMenuView: View) {
        // X scales from 0 to 1 while Y stays at 1, pivoted at the view's right and bottom edges.
        // So over 200 ms the menu widens leftwards from its right edge.
        val animation = ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 200
        actionMenuView.startAnimation(animation)
    }

    /**
     * Holds the hideActionMenu callback until the out animation ends. A second hideActionMenu
     * before then replaces it.
     */
    private var callBackMethod: (() -> Unit)? = null

    private fun doOutAnimation(actionMenuView: View) {
        val animation = ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 200
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                callBackMethod?.invoke()
                // Cleared after running, so each stored callback fires at most once.
                callBackMethod = null
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        actionMenuView.startAnimation(animation)
    }

    /**
     * If no menu is open, nothing happens and the callback is never run.
     */
    fun hideActionMenu(callback: () -> Unit = {}) {
        currentActionMenuView?.run {
            callBackMethod = callback
            doOutAnimation(this)
            visibility = View.INVISIBLE
            // Cleared at once, so the next click no longer treats this view as the open menu.
            currentActionMenuView = null
        }

    }
}
