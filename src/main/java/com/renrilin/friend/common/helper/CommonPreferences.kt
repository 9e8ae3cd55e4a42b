/*
 * Keeps app-wide flags in a private shared-preferences file that is opened lazily on first use, so
 * appContext must be ready before any property is read.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.content.SharedPreferences

import com.renrilin.friend.common.application.appContext

object CommonPreferences {

    private const val SP_YOUYOU_COMMON = "SP_YOUYOU_COMMON"

    private val userPreferences: SharedPreferences by lazy {
        appContext.getSharedPreferences(
            SP_YOUYOU_COMMON, Context.MODE_PRIVATE
        )
    }

    var hasShowNetTypeDialog: Boolean
        get() = userPreferences.getBoolean("has_show_net_type", false)
        set(value) {
            // apply() updates the in-memory value at once, so the getter sees it immediately,
            // while the disk write happens asynchronously.
            userPreferences.edit().putBoolean("has_show_net_type", value).apply()
        }
}
