/*
 * Keeps the setting module's user choices in one private SharedPreferences file, which is opened
 * through appContext on first use. Each property reads with a fixed default and writes in the
 * background with apply().
 */
package com.renrilin.friend.setting

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.renrilin.friend.common.application.appContext

/**
 * 描述：用于记录配置数据
 */

object SettingPreferences {

    private const val SP_YOUYOU_SETTING = "SP_YOUYOU_SETTING"

    /**
     * Because the file is opened lazily, appContext must be ready before any property is first
     * read or written.
     */
    private val userPreferences: SharedPreferences by lazy {
        appContext.getSharedPreferences(
            SP_YOUYOU_SETTING, MODE_PRIVATE
        )
    }

    var userLocationPermission: Boolean
        get() = userPreferences.getBoolean("USER_CAN_LOCATION", true)
        set(allowed) = userPreferences.edit().putBoolean("USER_CAN_LOCATION", allowed).apply()

    var listShowMode: Int
        get() = userPreferences.getInt("USER_LIST_SHOW_MODE", 1)
        set(showMode) = userPreferences.edit().putInt("USER_LIST_SHOW_MODE", showMode).apply()

    /**
     * Reads -1 until a value has been stored.
     */
    var listFilterSexType: Int
        get() = userPreferences.getInt("USER_LIST_FILTER_SEX_TYPE", -1)
        set(sexType) = userPreferences.edit().putInt("USER_LIST_FILTER_SEX_TYPE", sexType).apply()

}
