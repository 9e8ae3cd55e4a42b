/*
 * Asks the server for version information through SettingApi.checkUpdate and decides whether to
 * open UpdateDialogActivity as a new task from the application context. Each check method unwraps
 * the success payload, which may be a bare VersionData or a DataResult wrapping one. Optional
 * prompts from automatic checks are throttled by a timestamp in SharedPreferences:
 * checkInValidDataTime compares it with now, and saveUpgradeDialogTime sets it to local midnight
 * ten years ahead. The click callback given to checkUpdate is kept in an object field until
 * updateClickBack forwards the user's choice.
 */
package com.renrilin.friend.setting.helper

import android.content.Context
import android.content.Intent

import api.ApiExecutor

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.setting.api.SettingApi
import com.renrilin.friend.setting.api.VersionData
import com.renrilin.friend.setting.ui.UpdateDialogActivity
import com.renrilin.library.api.json.type.JsonToken

import java.util.Calendar

/**
 * 用于检测版本更新
 */
object UpdateHelper {

    /**
     * The preferences file name and key are shared by the reader and the writer, so they must stay
     * matched.
     */
    private var KEY_NAME = "UPGRADE"
    private var UPGRADE_DIALOG_TIME = "upgrade_dialog_time"


    /**
     * Each checkUpdate call replaces this field, so only the latest caller gets the result from
     * updateClickBack. It is not cleared after use.
     */
    private var dealClickButtionCallback: ((isConfirmButtonClick: Boolean) -> Unit)? = null

    /**
     * 用于执行检测版本更新逻辑
     * @param isHandle 是否手动点击
     */
    fun checkUpdate(
        isHandle: Boolean = false,
        finishCallback: ((haveNewVersion: Boolean) -> Unit)?,
        dealClickButtionCallback: ((isConfirmButtonClick: Boolean) -> Unit)?
    ) {
        // The callback is stored before the request starts, so it is ready when the dialog reports
        // a button click.
        UpdateHelper.dealClickButtionCallback = dealClickButtionCallback
        // The anonymous subclass keeps the generic argument DataResult<VersionData> available at
        // runtime as the type handed to the executor.
        val type = object : JsonToken<DataResult<VersionData>>() {}.type
        ApiExecutor.executeOnAsync(SettingApi.checkUpdate(), type)
            .set_success {
                if (it is VersionData) {
                    // finishCallback can run twice. If an optional update exists but the throttle
                    // blocks it, the caller gets true here and then false below.
                    finishCallback?.invoke(it.haveNewVersion == true)
                    if (it.haveNewVersion == true) {
                        // Forced updates and manual checks skip the throttle and do not record a
                        // timestamp.
                        if (it.mustUpdate == true || isHandle) {
                            val intent = UpdateDialogActivity.createIntent(appContext, it)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            appContext.startActivity(intent)
                        } else {
                            // 检测是否在有效期
                            if (UpdateHelper.checkInValidDataTime()) {
                                // The timestamp is saved before the dialog opens, so the next
                                // automatic check finds a stored time in the future and returns
                                // false.
                                saveUpgradeDialogTime()
                                val intent = UpdateDialogActivity.createIntent(appContext, it)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                appContext.startActivity(intent)
                            } else {
                                finishCallback?.invoke(false)
                            }
                        }
                    }
                } else if (it is com.renrilin.friend.common.result.DataResult<*>) {
                    val data = it.data as? VersionData
                    finishCallback?.invoke(data?.haveNewVersion == true)
                    if (data?.haveNewVersion == true) {
                        if (data.mustUpdate == true || isHandle) {
                            val intent = UpdateDialogActivity.createIntent(appContext, data)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            appContext.startActivity(intent)
                        } else {
                            // 检测是否在有效期
                            if (UpdateHelper.checkInValidDataTime()) {
                                saveUpgradeDialogTime()
                                val intent = UpdateDialogActivity.createIntent(appContext, data)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                appContext.startActivity(intent)
                            } else {
                                finishCallback?.invoke(false)
                            }
                        }
                    }
                } else {
                    // Any other payload type casts to null here, so the caller gets false and no
                    // dialog opens.
                    val data = it as? VersionData
                    finishCallback?.invoke(data?.haveNewVersion == true)
                    if (data?.haveNewVersion == true) {
                        if (data.mustUpdate == true || isHandle) {
                            val intent = UpdateDialogActivity.createIntent(appContext, data)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            appContext.startActivity(intent)
                        } else {
                            // 检测是否在有效期
                            if (UpdateHelper.checkInValidDataTime()) {
                                saveUpgradeDialogTime()
                                val intent = UpdateDialogActivity.createIntent(appContext, data)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                appContext.startActivity(intent)
                            } else {
                                finishCallback?.invoke(false)
                            }
                        }
                    }
                }
            }
    }

    /**
     * 用于执行检测强制版本更新逻辑
     */
    fun checkForceUpdate(
        finishCallback: ((haveForceNewVersion: Boolean) -> Unit)?
    ) {
        val type = object : JsonToken<DataResult<VersionData>>() {}.type
        // The builder is kept in a variable so that both a success handler and a failure handler
        // can be attached.
        val build = ApiExecutor.executeOnAsync(SettingApi.checkUpdate(), type)
        build.set_success {
                if (it is VersionData) {
                    // The dialog opens only when both flags are true. Forced prompts ignore the
                    // throttle and save nothing.
                    if (it.haveNewVersion == true && it.mustUpdate == true) {
                        val intent = UpdateDialogActivity.createIntent(appContext, it)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        appContext.startActivity(intent)

                        // The callback runs after the activity start is requested, so true means
                        // the forced dialog was launched.
                        finishCallback?.invoke(true)
                    } else finishCallback?.invoke(false)

                } else if (it is com.renrilin.friend.common.result.DataResult<*>) {
                    val data = it.data as? VersionData
                    if (data?.haveNewVersion == true && data.mustUpdate == true) {
                        val intent = UpdateDialogActivity.createIntent(appContext, data)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        appContext.startActivity(intent)

                        finishCallback?.invoke(true)
                    } else finishCallback?.invoke(false)

                } else {
                    val data = it as? VersionData
                    if (data?.haveNewVersion == true && data.mustUpdate == true) {
                        val intent = UpdateDialogActivity.createIntent(appContext, data)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        appContext.startActivity(intent)

                        finishCallback?.invoke(true)
                    } else finishCallback?.invoke(false)

                }
            }
        // A failed request also reports false.
        build.failureCallback {
                finishCallback?.invoke(false)
            }
    }

    /**
     * 用于检测是否有版本更新
     */
    fun checkHasNewVersion(callback: ((haveNewVersion: Boolean?) -> Unit)) {
        val type = object : JsonToken<DataResult<VersionData>>() {}.type
        ApiExecutor.executeOnAsync(SettingApi.checkUpdate(), type)
            .set_success {
                if (it is VersionData) {
                    // haveNewVersion is passed through as is, so the callback may receive null.
                    callback.invoke(it.haveNewVersion)
                } else if (it is com.renrilin.friend.common.result.DataResult<*>) {
                    // When data is null or not a VersionData, the callback is never invoked. This
                    // method attaches no failure handler either.
                    val data = it.data as? VersionData
                    data?.apply {
                        callback.invoke(this.haveNewVersion)
                    }
                } else {
                    val data = it as? VersionData
                    data?.apply {
                        callback.invoke(this.haveNewVersion)
                    }
                }
            }
    }

    /**点击是否升级回调*/
    fun updateClickBack(isConfirmButtonClick: Boolean) {
        // This does nothing if checkUpdate has not stored a callback.
        dealClickButtionCallback?.invoke(isConfirmButtonClick)
    }

    /**检查有效期*/
    fun checkInValidDataTime(): Boolean {
        //获取当前的保存时长
        val context = appContext
        val pref = context.getSharedPreferences(
            KEY_NAME,
            Context.MODE_PRIVATE
        )
        // The default is 0 when nothing has been saved, so the first check returns true for any
        // current time.
        val validDatetime = pref.getLong(UPGRADE_DIALOG_TIME, 0)

        val now = Calendar.getInstance().timeInMillis
        YouYouLog.i("log", "checkInValidDataTime", "  time=" + now + " validDatetime=" + validDatetime + " ")

        // After saveUpgradeDialogTime stores midnight ten years ahead, now is smaller than that
        // value. The check then returns false until that moment passes.
        return now > validDatetime
        //结果为True则可以显示本次升级
    }

    /**保存弹窗时长*/
    fun saveUpgradeDialogTime() {
        val context = appContext
        val pref = context.getSharedPreferences(
            KEY_NAME,
            Context.MODE_PRIVATE
        )

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getLong sees the new value.
        pref.edit()
            .putLong(UPGRADE_DIALOG_TIME, getValidDatetime().timeInMillis)
            .apply()
    }

    /**
     * This builds the throttle deadline. A call at 15:30 gives 00:00:00.000 of the same local
     * calendar day, ten years later.
     */
    private fun getValidDatetime(): Calendar {
        val calendar = Calendar.getInstance()
        // Truncating to local midnight keeps the stored deadline independent of the time of day
        // the prompt was shown.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        //过期时间为10年
        calendar.add(Calendar.YEAR, 10)
        return calendar

    }
}
