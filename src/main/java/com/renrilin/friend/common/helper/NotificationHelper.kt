/*
 * Checks whether the app may post notifications by reflecting into system services, opens a
 * notification settings screen chosen by device and API level, and keeps three tip flags in one
 * SharedPreferences file. Up to API 19 the check asks AppOpsManager; above that it asks the
 * notification service's internal binder. Every flag reads true until written. Some accessors use
 * the global appContext and others the passed Context, but all open the same file in private mode.
 */
package com.renrilin.friend.common.helper

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.application.appContext

object NotificationHelper {
    /**
     * Name of the preferences file that every flag accessor below reads and writes.
     */
    const val SHAREDPREFERENCES = "MainNoficaionTip"
    /**
     * Method and field names looked up by reflection on AppOpsManager in isEnableV19.
     */
    const val CHECK_OP_NO_THROW = "checkOpNoThrow"
    const val OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"
    const val MESSAGE_SHOW_NOTIFI_TIP = "show_notifi_tip"
    const val CHAT_SHOW_NOTIFI_TIP = "show_chat_notifi_tips"
    const val YOUYOU_MAIN_TIP = "main_tip"

    fun isNotificationEnabled(context: Context): Boolean {
        // API 19 and below use the app-ops check, and every later level uses the notification
        // service check.
        return if (Build.VERSION.SDK_INT <= 19) {
            isEnableV19(context)
        } else {
            isEnableV26(context)
        }
    }

    fun gotoSetting(context: Context) {
        goSetting(context)
    }

    fun getMessageTipEnable(): Boolean {
        return appContext.getSharedPreferences(SHAREDPREFERENCES, 0).getBoolean(MESSAGE_SHOW_NOTIFI_TIP, true)
    }

    fun setMessageTipEnable(messageTipEnable: Boolean) {
        appContext.getSharedPreferences(SHAREDPREFERENCES, 0).edit()
            .putBoolean(MESSAGE_SHOW_NOTIFI_TIP, messageTipEnable).apply()
    }

    /**
     * 是否显示聊天的关注提示
     */
    fun isShowChatNotification(context: Context): Boolean {
        return context.getSharedPreferences(SHAREDPREFERENCES, 0).getBoolean(CHAT_SHOW_NOTIFI_TIP, true)
    }

    /**
     * 保存聊天关注提示的状态
     */
    fun setShowChatNotification(context: Context, isShow: Boolean) {
        context.getSharedPreferences(SHAREDPREFERENCES, 0).edit().putBoolean(CHAT_SHOW_NOTIFI_TIP, isShow).apply()
    }

    fun getMainTipEnable(): Boolean {
        return appContext.getSharedPreferences(SHAREDPREFERENCES, 0).getBoolean(YOUYOU_MAIN_TIP, true)
    }

    fun setMainTipEnable(mainTipEnable: Boolean) {
        appContext.getSharedPreferences(SHAREDPREFERENCES, 0).edit().putBoolean(YOUYOU_MAIN_TIP, mainTipEnable).apply()
    }

    /**
     * Removes every key in the file, not only the message flag, so all three getters fall back to
     * true.
     */
    fun clearMessage() {
        appContext.getSharedPreferences(SHAREDPREFERENCES, 0).edit().clear().apply()
    }

    @SuppressLint("ServiceCast")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun isEnableV19(context: Context): Boolean {
        val appOps = context
            .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid
        try {
            // Reads the op constant and calls checkOpNoThrow(op, uid, package) by reflection; the
            // result counts as enabled only when it equals MODE_ALLOWED.
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod =
                appOpsClass.getMethod(
                    CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String::class.java
                )
            val opPostNotificationValue =
                appOpsClass.getDeclaredField(OP_POST_NOTIFICATION)
            val value = opPostNotificationValue.get(Integer.TYPE) as Int
            return checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            // Any reflection failure is logged, and the method then returns false.
            e.printStackTrace()
        }

        return false
    }

    private fun isEnableV26(context: Context): Boolean {
        try {
            val appInfo = context.applicationInfo
            val pkg = context.applicationContext.packageName
            val uid = appInfo.uid

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // getService is private and returns the internal notification service object, so
            // accessibility is forced before each invoke.
            var method = notificationManager.javaClass.getDeclaredMethod("getService")
            method.isAccessible = true

            val iNotificationManager = method.invoke(notificationManager)

            method = iNotificationManager.javaClass
                .getDeclaredMethod("areNotificationsEnabledForPackage", String::class.java, Integer.TYPE)
            method.isAccessible = true

            // Asks that service about this package and uid; any failure in the lookup or the call
            // is treated as enabled.
            return method.invoke(iNotificationManager, pkg, uid) as Boolean
        } catch (e: Exception) {
            return true
        }

    }

    /**
     * Picks a settings intent by brand and API level; if starting it throws, falls back to
     * AndPermission's runtime settings page.
     */
    private fun goSetting(context: Context) {
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        try {
            // On API 26 and above for this one brand, only the general settings screen opens.
            if (Build.VERSION.SDK_INT >= 26 && Build.BRAND == "Xiaomi") {
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
            } else if (Build.VERSION.SDK_INT >= 21) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                // Sets both the app_package/app_uid extras and the provider extras, so the same
                // intent carries the package under either set of keys.
                intent.putExtra("app_package", pkg)
                intent.putExtra("app_uid", uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkg)
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid)

                context.startActivity(intent)
            } else if (Build.VERSION.SDK_INT == 19) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$pkg")

                context.startActivity(intent)
            } else {
                AndPermission.with(context).runtime().setting().start()
            }
        } catch (e: Exception) {
            AndPermission.with(context).runtime().setting().start()
        }

    }
}
