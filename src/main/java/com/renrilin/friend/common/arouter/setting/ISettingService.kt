/*
 * Declares the ARouter provider contract for settings. It pairs getters and setters for a
 * location-permission flag and two integer list preferences, and reports update checks through
 * optional Boolean callbacks.
 */
package com.renrilin.friend.common.arouter.setting

import com.alibaba.android.arouter.facade.template.IProvider

interface ISettingService : IProvider {

    fun setUserLocationPermission(value: Boolean)
    fun hasUserLocationPermission() : Boolean

    fun getUserListShowMode() : Int
    fun setUserListShowMode(value: Int)

    fun getUserListFilterSexType() : Int
    fun setUserListFilterSexType(value: Int)

    fun checkForceUpdate(finishCallback : ((Boolean) -> Unit)?)

    fun checkUpdate(isHandle: Boolean, finishCallback: ((Boolean) -> Unit)?, dealFinishCallback: ((Boolean) -> Unit)?)
}
