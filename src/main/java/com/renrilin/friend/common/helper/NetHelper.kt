/*
 * Decides whether network-heavy work may go ahead. Wi-Fi always passes. On any other connection a
 * confirm dialog is shown once, and the flag on CommonPreferences keeps it from showing again. The
 * caller gets the answer only through the callback, either at once or from a dialog button.
 */
package com.renrilin.friend.common.helper

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import com.renrilin.friend.common.R

object NetHelper {
    /**
     * 是否是wifi网络
     */
    fun isWifi(context: Context): Boolean {
        // The safe cast gives null when the service is unavailable, and the method then reports
        // false.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetInfo = connectivityManager.activeNetworkInfo //获取网络的连接情况
            // Having no active network also counts as not Wi-Fi.
            return activeNetInfo != null && activeNetInfo.type == ConnectivityManager.TYPE_WIFI
        }
        return false
    }

    /**
     * 展示网络状态提示内容
     */
    fun netStatusNotice(context: Context?, onConfirmCallBack: (isOk: Boolean) -> Unit) {
        // With a null context nothing happens, and the callback is never invoked.
        context?.let {
            when {
                isWifi(it) -> onConfirmCallBack.invoke(true)
                !CommonPreferences.hasShowNetTypeDialog -> {
                    AlertDialog.Builder(it)
                            .setTitle("提示")
                            .setMessage(it.getString(R.string.net_status_notice))
                            .setPositiveButton(it.getString(R.string.confirm)) { dialog, _ ->
                                dialog.dismiss()
                                onConfirmCallBack.invoke(true)
                            }
                            .setNegativeButton(it.getString(R.string.cancel)) { dialog, _ ->
                                dialog.dismiss()
                                onConfirmCallBack.invoke(false)
                            }
                            .create()
                            .show()
                    // The flag is set as soon as the dialog is shown, before any button is
                    // pressed, so later calls take the else branch and pass true directly.
                    CommonPreferences.hasShowNetTypeDialog = true
                }
                else -> onConfirmCallBack.invoke(true)
            }
        }
    }
}
