/*
 * Opens three settings screens through ARouter. Each route comes from a SettingRouterPath
 * constant, and none adds extras or flags or passes a context to navigation().
 */
package com.renrilin.friend.common.arouter.setting

import com.alibaba.android.arouter.launcher.ARouter

object SettingRouter {

    fun goSereenListActivity() {
        ARouter.getInstance()
            .build(SettingRouterPath.sereenList)
            .navigation()
    }

    fun goSettingActivity() {
        ARouter.getInstance()
            .build(SettingRouterPath.setting)
            .navigation()
    }

    fun goSecretSetActivity() {
        ARouter.getInstance()
            .build(SettingRouterPath.secretSet)
            .navigation()
    }
}
