/*
 * Shows a prompt that asks the user to allow installs from this app, then opens the file with the
 * APK MIME type. bindData reads the path that createIntent put in the extras. The confirm button
 * opens the system unknown-sources settings. Every onResume, the first included, checks
 * canRequestPackageInstalls; if it passes, the install intent is fired and the activity finishes.
 */
package com.renrilin.friend.setting.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.content.FileProvider
import android.widget.Button
import android.widget.TextView
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.setting.R
import java.io.File

class PromptDialogActivity : BaseActivity() {

    /**
     * Stays null if no path extra was given; startInstallApp then returns without launching
     * anything.
     */
    private var downloadFile: File? = null

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upload_dialog)
        bindData()
        initView()
    }

    private fun bindData() {
        intent.getStringExtra(KEY_FILE)?.let {
            downloadFile = File(it)
        }

        // Outside touches and the back key both leave the prompt open; only cancel or a granted
        // permission closes it.
        setFinishOnTouchOutside(false)

        findViewById<TextView>(R.id.textContent).text = "更新已下载完毕\n请在系统设置中允许友友安装应用"
        findViewById<Button>(R.id.buttonConfirm).text = "去设置"
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun initView() {

        findViewById<Button>(R.id.buttonCancel).setOnClickListener { finish() }

        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            startInstallPermissionSettingActivity()
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()

        // 从系统设置返回后，已获得安装权限则直接安装并关闭
        if (checkInstallApp()) {
            finish()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun checkInstallApp(): Boolean {
        if (packageManager.canRequestPackageInstalls()) {
            startInstallApp(this, downloadFile)
            return true
        }
        return false
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
        appContext.startActivity(intent)
    }

    /**
     * Returns quietly on a null or missing file, yet checkInstallApp still reports true, so the
     * prompt closes without installing.
     */
    private fun startInstallApp(context: Context, file: File?) {
        if (file == null || !file.exists()) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Above API 23 the file goes out as a content URI with a read grant; on 23 and below a
        // plain file URI is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Authority is applicationId plus .fileProvider and must match a FileProvider declared
            // for the app.
            val uri = FileProvider.getUriForFile(context, buildInfo.applicationId + ".fileProvider", file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }

        // A missing handler or other failure is only printed; the caller still finishes.
        try {
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // 禁止返回键关闭
    }

    companion object {

        private const val KEY_FILE = "file_path"

        fun createIntent(context: Context, path: String) = Intent(context, PromptDialogActivity::class.java).apply {
            putExtra(KEY_FILE, path)
        }
    }

}
