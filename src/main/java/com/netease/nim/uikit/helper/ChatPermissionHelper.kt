/*
 * Requests runtime permissions through AndPermission for three chat features: storage for sending
 * images, storage plus microphone for audio, and storage plus camera for taking photos. Each
 * function builds the same chain and starts it at once. On grant, the optional callback receives
 * the granted list. On denial, a long toast is shown, and if AndPermission reports a permission as
 * always denied, the app's permission settings page is opened as well. The callback is not called
 * on denial.
 */
package com.netease.nim.uikit.helper

import android.app.Activity
import android.widget.Toast

import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

object ChatPermissionHelper {

    /**
     * 发图片的权限
     */
    @JvmStatic
    fun chatStorage(activity: Activity, callback: ((List<String>) -> Unit)?): Unit {
        AndPermission.with(activity)
                .runtime()
                .permission(*Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        // The granted list is asserted non-null before reaching the callback; a
                        // null callback makes a grant a no-op.
                        callback?.invoke(data!!)
                    }
                }).onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        // An always-denied permission can no longer be requested through the
                        // system dialog, so the user is sent to the settings page instead of only
                        // seeing a message.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            Toast.makeText(activity,"需要从设置中打开读写权限", Toast.LENGTH_LONG).show()
                            AndPermission.with(activity).runtime().setting()
                        } else {
                            Toast.makeText(activity,"没有sd读写权限，无法使用发图功能", Toast.LENGTH_LONG).show()
                        }
                    }
                }).start()
    }

    /**
     * 发音频消息的权限
     */
    @JvmStatic
    fun chatAudio(activity: Activity, callback: ((List<String>) -> Unit)?): Unit {
        AndPermission.with(activity)
                .runtime()
                .permission(*Permission.Group.STORAGE,Permission.RECORD_AUDIO)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        callback?.invoke(data!!)
                    }
                }).onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            Toast.makeText(activity,"聊天需要从设置中打开录音权限", Toast.LENGTH_LONG).show()
                            AndPermission.with(activity).runtime().setting()
                        } else {
                            Toast.makeText(activity,"没有录音权限，无法使用录音功能", Toast.LENGTH_LONG).show()
                        }
                    }
                }).start()
    }

    /**
     * 发拍照获取图片消息的权限
     */
    @JvmStatic
    fun chatCamera(activity: Activity, callback: ((List<String>) -> Unit)?): Unit {
        AndPermission.with(activity)
                .runtime()
                .permission(*Permission.Group.STORAGE,Permission.CAMERA)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        callback?.invoke(data!!)
                    }
                }).onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            Toast.makeText(activity,"拍照需要相机权限，请到设置中打开", Toast.LENGTH_LONG).show()
                            AndPermission.with(activity).runtime().setting()
                        } else {
                            Toast.makeText(activity,"没有相机权限，无法使用拍照功能", Toast.LENGTH_LONG).show()
                        }
                    }
                }).start()
    }
}
