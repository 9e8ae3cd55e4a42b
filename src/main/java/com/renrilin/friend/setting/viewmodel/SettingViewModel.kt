/*
 * Backs the settings screen: each request runs through ApiExecutor asynchronously, and its decoded
 * result is pushed into a LiveData field that the UI observes. Every success callback accepts
 * either the bare payload or one wrapped in DataResult, and unwraps it before publishing.
 * Unblocking a user goes through the message service that ARouter looks up, not through
 * SettingApi. Log upload zips the log folder into external cache on a worker thread, uploads it,
 * and reports a message string back through a main-looper Handler.
 */
package com.renrilin.friend.setting.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper

import api.ApiExecutor

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.arouter.message.IMessageService
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.reqeust.RequestDateProvider
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.setting.api.SettingApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.CollectionUtils
import com.renrilin.util.ZipUtils
import com.renrilin.widget.MyToast

import java.io.File

class SettingViewModel : ViewModel() {

    /**
     * Written by both getPrivacy and setPrivacy, so observers also receive the settings the server
     * returns after a change.
     */
    val privacyData = MutableLiveData<SettingApi.GetPrivacyData>()
    val shieldListData = MutableLiveData<SettingApi.ShieldListData>()
    val unshield = MutableLiveData<Boolean>()
    val logout = MutableLiveData<Boolean>()

    /**
     * Used only by uploadLog to move its finish callback from the worker thread onto the main
     * looper.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    fun getPrivacy() {
        ApiExecutor.executeOnAsync(SettingApi.getPrivacy(), object : JsonToken<DataResult<SettingApi.GetPrivacyData>>() {}.type).apply {
            set_success {
                // A payload that is neither GetPrivacyData nor a DataResult holding one is
                // ignored, so privacyData keeps its previous value.
                if (it is SettingApi.GetPrivacyData) {
                    privacyData.value = it
                } else if (it is DataResult<*>) {
                    (it.data as? SettingApi.GetPrivacyData)?.let {
                        privacyData.value = it
                    }
                } else {
                    (it as? SettingApi.GetPrivacyData)?.let {
                        privacyData.value = it
                    }
                }
            }
            // Fetch failures are swallowed: no toast is shown and privacyData is left unchanged.
            failureCallback {

            }
        }
    }

    /**
     * Null arguments are forwarded to SettingApi.setPrivacy as they are.
     */
    fun setPrivacy(age:Int?,sex:Int?,location:Int?){
        ApiExecutor.executeOnAsync(SettingApi.setPrivacy(age,sex,location), object : JsonToken<DataResult<SettingApi.GetPrivacyData>>() {}.type).apply {
            set_success {
                if (it is SettingApi.GetPrivacyData) {
                    privacyData.value = it
                } else if (it is DataResult<*>) {
                    (it.data as? SettingApi.GetPrivacyData)?.let {
                        privacyData.value = it
                    }
                } else {
                    (it as? SettingApi.GetPrivacyData)?.let {
                        privacyData.value = it
                    }
                }
            }
            failureCallback {
                // Unlike getPrivacy, a failed update is shown to the user as a toast.
                MyToast.showMsg(it)
            }
        }
    }

    /**
     * Each response replaces shieldListData whole, so the LiveData holds only the most recently
     * fetched page.
     */
    fun getShieldlist(page : Int?) {
        ApiExecutor.executeOnAsync(SettingApi.getShieldList(page), object : JsonToken<DataResult<SettingApi.ShieldListData>>() {}.type).apply {
            set_success {
                if (it is SettingApi.ShieldListData) {
                    shieldListData.value = it
                } else if (it is DataResult<*>) {
                    (it.data as? SettingApi.ShieldListData)?.let {
                        shieldListData.value = it
                    }
                } else {
                    (it as? SettingApi.ShieldListData)?.let {
                        shieldListData.value = it
                    }
                }
            }
            failureCallback {

            }
        }
    }

    fun unShield(userId: Long?, accid: String?) {
        // A null userId makes this a no-op, and unshield is not set; a null accid is passed
        // through unchanged.
        userId?.let {
            ARouter.getInstance().navigation(IMessageService::class.java).unblockUserChat(it, accid) {
                // Set only from the completion lambda, so unshield is never set to false.
                unshield.value = true
            }
        }
    }

    fun logout(){
        ApiExecutor.executeOnAsync(SettingApi.logout(),object :JsonToken<Result>() {}.type).apply{
            set_success {
                // logout becomes true on a Result-shaped success and false on failure, so
                // observers can tell the two outcomes apart.
                if (it is Result) {
                    logout.value = true
                } else if (it is DataResult<*>) {
                    (it.data as? Result)?.let {
                        logout.value = true
                    }
                } else {
                    (it as? Result)?.let {
                        logout.value = true
                    }
                }
            }
            failureCallback {
                logout.value = false
            }
        }
    }

    fun uploadLog(finishCallback: ((String) -> Unit)?) {
        val logFolder = File(FileManager.logFolderPath)
        if (!logFolder.exists()) {
            finishCallback?.invoke("日志文件不存在")
            return
        }

        val cacheDir = appContext.externalCacheDir
        if (cacheDir == null || !cacheDir.canRead() || !cacheDir.canWrite()) {
            finishCallback?.invoke("无法读取日志文件，或是权限被禁用")
            return
        }

        // The archive name carries the server timestamp, for example log-<timestamp>.zip, so
        // successive uploads get distinct names.
        val targetLogFile = File(cacheDir.absolutePath + File.separator + "log-${RequestDateProvider.requestServerTimeStamp}.zip")
        val logFileList = logFolder.listFiles().toList()
        if (CollectionUtils.isEmpty(logFileList)) {
            finishCallback?.invoke("没有日志文件")
            return
        }

        // Zip and upload off the main thread, report the outcome back on the main thread
        Thread(Runnable {
            // Every collected file goes into one archive before the upload request is built from
            // it.
            ZipUtils.zip(logFileList, targetLogFile)

            val apiRequest = SettingApi.updateLogFile(targetLogFile)
            val result = ApiExecutor.execute(apiRequest,object :JsonToken<Result>() {}.type)
            if ((result as Result).isSuccess) {
                // The zip is deleted only after a successful upload; on failure it stays in the
                // cache directory.
                targetLogFile.delete()
                mainHandler.post {
                    finishCallback?.invoke("上传成功")
                }
            } else {
                mainHandler.post {
                    // A failure with no errorMessage reaches the callback as an empty string.
                    finishCallback?.invoke(result.errorMessage ?: "")
                }
            }
        }).start()
    }

}
