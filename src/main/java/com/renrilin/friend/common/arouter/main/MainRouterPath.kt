/*
 * Holds the app module's ARouter paths for the main page, the entry page and the main service.
 */
package com.renrilin.friend.common.arouter.main

/**
 * @Description: Main模块路由Path
 *
 */
object MainRouterPath {
    const val main = "/app/main"
    /**
     * 启动页
     */
    const val entry = "/app/entry"

    const val mainService = "/app/service/main"
}
