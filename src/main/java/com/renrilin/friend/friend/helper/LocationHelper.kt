/*
 * Starts location fetching behind two permission checks: the OS location permission group via
 * AndPermission, and an app-level flag from ISettingService obtained through ARouter.
 * startLocation only goes ahead when that flag is true. It then either reports false because the
 * OS permission is missing, or installs a one-shot LocationManager callback and starts locating.
 * requestLoactionPermission asks for the runtime permission, copies the answer into the setting
 * flag, and starts location on grant. onDestroy forwards to LocationManager.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.setting.ISettingService
import com.renrilin.friend.common.manager.LocationManager
import com.renrilin.widget.MyToast

/**
 *
 * 1. check permission
 * 2. 已授权,请求定位
 * 3. 未授权,请求用户授权
 * 4. 定位成功
 */
object LocationHelper {
    val TAG = LocationHelper::class.java.simpleName

    //  开始获取定位信息
    fun startLocation(activity: Activity?, callback: ((Boolean) -> Unit)? = null) {
        activity?.let {
            val permissionStatus = AndPermission.hasPermissions(activity, Permission.Group.LOCATION)
            // This is null when no ISettingService is found, and null is treated like a refused
            // flag.
            val hasSettingPermission = ARouter.getInstance().navigation(ISettingService::class.java)?.hasUserLocationPermission()
            YouYouLog.i(TAG, "location:","startLocation permission=$permissionStatus  hasSettingPermission=$hasSettingPermission")
            // When the flag is false or null, or the activity is null, the callback is never
            // invoked.
            if (hasSettingPermission == true) {
                if (!permissionStatus) {
                    callback?.invoke(false)
                } else {
                    // This replaces any earlier LocationManager.locationCallback, so only the
                    // latest caller gets the result.
                    LocationManager.locationCallback = { lat, lon ->
                        if (lat <= 0 && lon <= 0){
                            callback?.invoke(false)
                        }else{
                            callback?.invoke(true)
                        }

                        LocationManager.locationCallback = null
                    }
                    LocationManager.startLocation()
                }
            }
        }
    }

    //  请求定位权限,模块间解耦
    fun requestLoactionPermission(activity: Activity, callback: ((Boolean) -> Unit)? = null) {

        val mISettingService: ISettingService? = ARouter.getInstance().navigation(ISettingService::class.java)
        AndPermission.with(activity)
            .runtime()
            .permission(Permission.Group.LOCATION)
            .onGranted {
                callback?.invoke(true)
                mISettingService?.setUserLocationPermission(true)
                  // No locationCallback is set here, so the result goes to whatever callback
                  // LocationManager already holds.
                  LocationManager.startLocation()
            }
            .onDenied{
                callback?.invoke(false)
                mISettingService?.setUserLocationPermission(false)
                MyToast.showMsg("请允许位置授权")
            }
            .start()
    }

    fun onDestroy(){
        LocationManager.onDestroy()
    }
}
