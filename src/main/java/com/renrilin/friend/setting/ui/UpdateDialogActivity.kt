/*
 * Shows an update prompt from a VersionData passed in the launching intent. On confirm it gives
 * the APK URL to the system DownloadManager, which saves it under a fixed name in the app's
 * external Downloads folder. A receiver registered on the application context waits for the
 * completion broadcast, unregisters itself and opens the package installer, or on Android O and
 * above hands off to PromptDialogActivity when install permission is missing. When mustUpdate is
 * true, the dialog hides cancel, ignores back and outside touches.
 */
package com.renrilin.friend.setting.ui

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.setting.R
import com.renrilin.friend.setting.api.VersionData
import com.renrilin.friend.setting.helper.UpdateHelper
import com.renrilin.widget.MyToast

import java.io.File

class UpdateDialogActivity : BaseActivity() {
    /**
     * Null when the extra is missing or not a VersionData, in which case confirm downloads nothing
     * and simply closes the dialog.
     */
    private var versionData: VersionData? = null

    companion object {
        private const val KEY_DATA = "data"

        fun createIntent(context: Context, versionData: VersionData): Intent {
            val intent = Intent(context, UpdateDialogActivity::class.java)
            intent.putExtra(KEY_DATA, versionData)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upload_dialog)
        // The listeners set in initView read versionData only when clicked, so they see the value
        // bindData stores here.
        bindData()
        initView()
    }

    private fun bindData() {
        versionData = intent.getSerializableExtra(KEY_DATA) as? VersionData

        versionData?.desc?.let {
            val textContent = findViewById<TextView>(R.id.textContent)
            textContent.text = it
        }

        // When mustUpdate is null, neither outside-touch dismissal nor the cancel button is
        // changed, so the layout defaults apply.
        versionData?.mustUpdate?.let {
            setFinishOnTouchOutside(!it)
            val buttonCancle = findViewById<Button>(R.id.buttonCancel)
            buttonCancle.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    private fun initView() {

        findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            downloadApk(versionData?.downloadUrl)

            // A forced update keeps this screen open with a disabled button. An optional one
            // closes at once, and the receiver still runs because it lives on the application
            // context.
            if (versionData?.mustUpdate == true) {
                findViewById<Button>(R.id.buttonConfirm).text = "正在更新中"
                findViewById<Button>(R.id.buttonConfirm).isEnabled = false
            } else {
                finish()
            }
        }
    }

    private fun downloadApk(apkUrl: String?) {
        if (apkUrl.isNullOrEmpty()) {
            return
        }
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        //创建一个请求
        val request = DownloadManager.Request(Uri.parse(apkUrl))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle("更新中...")
        // Forced updates may use Wi-Fi or mobile data, while optional ones wait for Wi-Fi only.
        request.setAllowedNetworkTypes(if (versionData?.mustUpdate == true) DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE else DownloadManager.Request.NETWORK_WIFI)
        request.setMimeType("application/vnd.android.package-archive")
        // Any earlier APK is removed so the new download uses this exact path, which the receiver
        // later installs.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "youyou.apk")
        if (file.exists()) {
            file.delete()
        }
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "youyou.apk")
        downloadManager.enqueue(request)
        MyToast.showMsg("请稍等，正在更新中...")
        // 注册广播
        registerDownloadFile(file)
    }

    private var downloadBroadcast: DownloadBroadcast? = null
    /**
     * Assigned only when a broadcast arrives, copied from the receiver's file.
     */
    private var downloadFile: File? = null
    private fun registerDownloadFile(file: File) {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        filter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS)
        downloadBroadcast = DownloadBroadcast(file)
        // Each confirm click registers a new receiver and overwrites downloadBroadcast with it.
        appContext.registerReceiver(downloadBroadcast, filter)
    }
    private inner class DownloadBroadcast(val file: File) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            context ?: return
            downloadFile = this.file
            // Only completion leads to an install. Notification-click and view-downloads
            // broadcasts are received but do nothing.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                appContext.unregisterReceiver(downloadBroadcast)
                startInstallApp(context, downloadFile)
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while an update is forced, so only the install flow leaves this screen.
        if (versionData?.mustUpdate == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whether the user cancelled, confirmed an optional update or the
        // system closed the screen.
        UpdateHelper.updateClickBack(false)
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showHasInstallPermissionDialog(context: Context, file: File) {
        // NEW_TASK is added because the context may come from the broadcast receiver rather than
        // an activity.
        context.startActivity(PromptDialogActivity.createIntent(context, file.absolutePath).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * Ends silently when the download did not produce the file.
     */
    private fun startInstallApp(context: Context, file: File?) {
        if (file == null || !file.exists()) {
            return
        }
        // On Android O and above without permission to install packages, the APK path goes to the
        // prompt screen instead of the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !appContext.packageManager.canRequestPackageInstalls()) {
            showHasInstallPermissionDialog(context, file)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Above Marshmallow a file Uri cannot be shared with another app, so a FileProvider
        // content Uri with authority applicationId plus ".fileProvider" and a read grant is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uriForFile =
                    FileProvider.getUriForFile(context, "${buildInfo.applicationId}.fileProvider", file)
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }

        // If no installer handles the intent, the exception is only printed and the user sees no
        // message.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
