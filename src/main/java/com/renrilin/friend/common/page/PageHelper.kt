/*
 * Registers app-wide defaults for PageRefreshLayout. Pull-to-refresh shows a MaterialHeader tinted
 * with colorPrimary, and load-more shows a ClassicsFooter with a black_41 accent, white
 * background, size-20 drawables and a translating spinner. Both creators are set through static
 * methods, so one call to init applies them to layouts created later.
 */
package com.renrilin.friend.common.page

import android.support.v4.content.ContextCompat
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.renrilin.friend.common.R
import com.renrilin.friend.common.widget.PageRefreshLayout

object PageHelper {
    fun init() {
        PageRefreshLayout.setDefaultRefreshHeaderCreater { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            MaterialHeader(context).setColorSchemeColors( ContextCompat.getColor(context, R.color.colorPrimary))
        }
        PageRefreshLayout.setDefaultRefreshFooterCreater { context, layout ->
            ClassicsFooter(context).setAccentColorId(R.color.black_41)
                    .setSpinnerStyle(SpinnerStyle.Translate)
                    .setPrimaryColorId(R.color.white).setDrawableSize(20f)

        }
    }
}
