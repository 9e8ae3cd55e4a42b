/*
 * Holds the ARouter paths for the settings screens and the settings provider, all under the
 * /setting route group.
 */
package com.renrilin.friend.common.arouter.setting

object SettingRouterPath {
    /**
     * setting 模块
     */
    const val sereenList = "/setting/screenList"
    const val setting = "/setting/setting"
    const val secretSet = "/setting/secretSet"

    /**
     * setting service
     */
    const val settingService = "/setting/service/settingService"
}
