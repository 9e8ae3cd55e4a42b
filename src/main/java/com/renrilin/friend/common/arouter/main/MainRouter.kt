/*
 * Restarts the app's task on the main page or the entry page. All public methods go through
 * goPage, so every jump uses the same flags.
 */
package com.renrilin.friend.common.arouter.main

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

object MainRouter {
    /**
     * 跳转带有Bundle的新的首页
     */
    fun goMainPage(bundle: Bundle?) {
        goPage(MainRouterPath.main, bundle)
    }

    fun goMainPage() {
        goPage(MainRouterPath.main, null)
    }

    fun goEntryPage(bundle: Bundle?) {
        goPage(MainRouterPath.entry, bundle)
    }

    /**
     * NEW_TASK combined with CLEAR_TASK finishes every activity in the task before the target
     * starts, so pressing back cannot return to earlier screens.
     */
    private fun goPage(path: String, bundle: Bundle?) {
        ARouter.getInstance().build(path)
            .withFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            .with(bundle)
            .navigation()
    }
}
