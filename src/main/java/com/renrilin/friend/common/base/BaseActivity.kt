/*
 * Gives activities portrait orientation and dark status bar text in onCreate, unless a subclass
 * overrides the two hooks to return false. It also supplies a main-thread coroutine scope that is
 * cancelled in onDestroy.
 */
package com.renrilin.friend.common.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.renrilin.friend.common.helper.StatusBarHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (hasOrientationPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        if (hasStatusBarDark()) {
            StatusBarHelper.darkMode(this)
        }
    }

    /**
     * 默认竖屏
     */
    open fun hasOrientationPortrait() = true

    /**
     * 默认状态栏文字是否是黑色
     */
    open fun hasStatusBarDark() = true

    override fun onDestroy() {
        super.onDestroy()
        // This cancels every job launched in this activity's MainScope, so work started from the
        // activity does not outlive it.
        cancel()
    }
}
