/*
 * Keeps pages to the right of the current one fixed in place while the current page and those to
 * its left scroll away normally.
 */
package com.renrilin.friend.common.widget.transformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * 卡片式的滑动
 */

class CardPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {

        if (position <= 0) {
            page.translationX = 0f
        } else {
            // Cancels the pager's scroll offset, e.g. position 0.5 on a 1000px page gives -500px.
            page.translationX = -page.width * position
        }
    }
}
