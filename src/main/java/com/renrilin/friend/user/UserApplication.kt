/*
 * Wires the user module into app startup and shutdown. init runs common setup, then share setup,
 * then registers the main-activity and request-filter listeners and a logout hook for API
 * switching. onTerminate removes those same listeners and clears the hook.
 */
package com.renrilin.friend.user

import android.app.Application
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.CommonApplication
import com.renrilin.friend.common.filter.GlobalRequestFilter
import com.renrilin.friend.common.helper.ChangeApiDialogHelper
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.share.appinit.ShareApplicationInit
import com.renrilin.friend.user.helper.UserLogoutHelper
import com.renrilin.friend.user.listener.MainUserListener
import com.renrilin.friend.user.listener.UserRequestFilterListener

object UserApplication {

    /**
     * Order matters: common setup comes first, then share setup. The listeners are passed as
     * object instances, so onTerminate can unregister these exact ones.
     */
    fun init(application: Application, appInfo: BuildInfo) {
        // 应用初始化
        CommonApplication.init(application, appInfo)
        // 在应用初始化完成调用shareApplicationInit进行初始化
        ShareApplicationInit.init(application, true)
        // user 初始化 1: MainActivity监听初始化
        MainActivityListener.registerMainActivityListener(MainUserListener)
        // user 初始化 2: request过滤器监听
        GlobalRequestFilter.registerRequestFilterListener(UserRequestFilterListener)
        // 接口切换后退出登录
        ChangeApiDialogHelper.exitCallback = {
            UserLogoutHelper.resetLogin()
        }
    }

    /**
     * Mirrors init. Setting exitCallback to null means a later API switch no longer resets login.
     */
    fun onTerminate(application: Application) {
        // user 终止化 1: MainActivity监听取消
        MainActivityListener.unregisterMainActivityListener(MainUserListener)
        // user 终止化 2: request过滤器监听取消
        GlobalRequestFilter.unregisterRequestFilterListener(UserRequestFilterListener)
        // 关闭接口切换回调
        ChangeApiDialogHelper.exitCallback = null
    }

}
