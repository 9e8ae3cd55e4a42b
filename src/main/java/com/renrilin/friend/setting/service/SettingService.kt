/*
 * Implements ISettingService as a service registered with ARouter, and forwards each call except
 * init to one of two singletons. User list and location settings are read and written straight
 * through SettingPreferences. Update checks go to UpdateHelper with their arguments unchanged. The
 * instance keeps no state of its own, so every instance sees the same values.
 */
package com.renrilin.friend.setting.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.setting.ISettingService
import com.renrilin.friend.setting.SettingPreferences
import com.renrilin.friend.setting.helper.UpdateHelper

@Route(path = "/setting/service/settingService")
class SettingService : ISettingService {

    /**
     * Nothing to set up, since every other method reads shared singletons directly.
     */
    override fun init(context: Context?) {

    }

    override fun getUserListFilterSexType(): Int {
        return SettingPreferences.listFilterSexType
    }

    override fun setUserListFilterSexType(value: Int) {
        SettingPreferences.listFilterSexType = value
    }

    override fun getUserListShowMode(): Int {
        return SettingPreferences.listShowMode
    }

    override fun setUserListShowMode(value: Int) {
        SettingPreferences.listShowMode = value
    }

    override fun hasUserLocationPermission(): Boolean {
        return SettingPreferences.userLocationPermission
    }

    override fun setUserLocationPermission(value: Boolean) {
        SettingPreferences.userLocationPermission = value
    }

    override fun checkUpdate(isHandle: Boolean, finishCallback: ((Boolean) -> Unit)?, dealClickButtionCallback: ((Boolean) -> Unit)?) {
        UpdateHelper.checkUpdate(isHandle, finishCallback, dealClickButtionCallback)
    }

    override fun checkForceUpdate(finishCallback: ((Boolean) -> Unit)?) {
        UpdateHelper.checkForceUpdate(finishCallback)
    }
}
