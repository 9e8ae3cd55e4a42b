package com.renrilin.friend.common.helper

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

import com.renrilin.friend.common.application.appContext

/**
 * Screen sizes and unit conversions, read from the application's display metrics. init() must run
 * before any other call (CommonApplication.init does it).
 */
object ScreenHelper {

    private lateinit var displayMetrics: DisplayMetrics

    fun init() {
        displayMetrics = appContext.resources.displayMetrics
    }

    @get:JvmName("screenWidth")
    val screenWidth: Int
        get() = getScreenWidth()

    fun getScreenWidth(): Int = displayMetrics.widthPixels

    fun getScreenHeight(): Int = displayMetrics.heightPixels

    @JvmStatic
    fun dp2px(dp: Int): Int = dip2px(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)

    /**
     * Rounded to the nearest pixel: 0.5 dp at density 3.0 gives 2.
     */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp2px(dp) + 0.5f).toInt()

    fun sp2px(sp: Float): Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics) + 0.5f).toInt()

    /**
     * Height of the system status bar, 0 when the platform does not define it.
     */
    fun getStatusBarHeight(context: Context? = null): Int {
        val resources = (context ?: appContext).resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * For pages drawn under a transparent status bar (Lollipop and up): moves the view's content
     * below the status bar by adding its height to the top padding, and to a fixed height.
     */
    @JvmStatic
    fun setPaddingSmart(context: Context?, view: View?) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}
