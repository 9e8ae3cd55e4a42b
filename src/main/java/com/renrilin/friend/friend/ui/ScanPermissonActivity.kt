/*
 * Hosts a QR scanner screen on top of CaptureActivity that switches between the camera preview and
 * a no-permission placeholder, depending on whether the CAMERA permission is held. onCreate first
 * gets FriendViewModel and subscribes to its command-code LiveData. It then binds views, wires the
 * command button and checks permission. Tapping the command button asks the view model for the
 * code, and when the code arrives it is copied to the clipboard and a confirmation dialog appears.
 * When permission is missing, at startup or through the noPermission callback, the placeholder is
 * placed at a computed top margin and its tip text requests the permission again.
 */
package com.renrilin.friend.friend.ui

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.friend.zxing.android.CaptureActivity
import com.renrilin.friend.zxing.view.ViewfinderView
import com.renrilin.widget.MyToast

open class ScanPermissonActivity : CaptureActivity() {

    private lateinit var friendViewModel: FriendViewModel
    private lateinit var waitFriendNumView: TextView
    private lateinit var waitFriendRecyclerView: RecyclerView
    private lateinit var cameraEmptryLayout: RelativeLayout
    private lateinit var cameraPermissionTip: TextView
    private lateinit var linearCommand: LinearLayout
    private lateinit var viewfinder: ViewfinderView
    private lateinit var previewView: SurfaceView

    /**
     * No content view is set in this class, so the views looked up in initView come from whatever
     * layout super.onCreate installs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        initView()
    }

    private fun initView() {
        waitFriendNumView = findViewById(R.id.waitFriendNumView)
        waitFriendRecyclerView = findViewById(R.id.waitFriendRecyclerView)
        cameraEmptryLayout = findViewById(R.id.cameraEmptryLayout)
        cameraPermissionTip = findViewById(R.id.cameraPermissionTip)
        linearCommand = findViewById(R.id.linearCommand)
        viewfinder = findViewById(R.id.viewfinder_view)
        previewView = findViewById(R.id.preview_view)
        // The view model is only dereferenced when the button is tapped; the resulting code comes
        // back through the myCommandCode observer rather than as a return value.
        linearCommand.setOnClickListener { friendViewModel.getMyQrCodeOrCommand() }
        checkCameraPermisson()
        checkPhotoPermission()
    }

    private fun initViewModel() {
        friendViewModel = ViewModelProviders.of(this).get(FriendViewModel::class.java)
        observerModel()
    }

    private fun observerModel() {
        // Observed with this activity as lifecycle owner, so codes are handled only while it is at
        // least started, and each new value overwrites the clipboard again.
        friendViewModel.myCommandCode.observe(this, Observer<String> {
            //获取剪贴板管理服务
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            clipboard.text = it
            val title = getString(R.string.command_has_been_copy_remind)
            val confirmText = getString(R.string.ok)
            CommonDialogHelper.onCopyCommandCodeSuccess(this, title, confirmText)
        })
    }

    fun checkPhotoPermission() {
        // INVISIBLE rather than GONE hides the waiting-friend count and list while keeping the
        // space they take in the layout.
        waitFriendNumView.visibility = View.INVISIBLE
        waitFriendRecyclerView.visibility = View.INVISIBLE
    }

    /**
     * 检查相机权限
     */
    private fun checkCameraPermisson() {
        // When permission is granted, the preview and viewfinder are shown and the placeholder is
        // removed; otherwise the reverse happens, and the tip click handler and top margin are
        // also set up.
        if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
            cameraEmptryLayout.visibility = View.GONE
            previewView.visibility = View.VISIBLE
            viewfinderView.visibility = View.VISIBLE
        } else {
            initClickCameraTips()
            cameraEmptryLayout.visibility = View.VISIBLE
            previewView.visibility = View.GONE
            viewfinderView.visibility = View.GONE
            setEmptryTop()
        }
    }

    override fun noPermission() {
        // Applies the same no-permission state as the denied branch of checkCameraPermisson, after
        // the base class's own handling.
        super.noPermission()
        initClickCameraTips()
        cameraEmptryLayout.visibility = View.VISIBLE
        previewView.visibility = View.GONE
        viewfinderView.visibility = View.GONE
        setEmptryTop()
    }

    /**
     * 设置无权限提示布局的顶部距离
     */
    private fun setEmptryTop() {
        // The cast assumes the placeholder's parent is a ConstraintLayout; only the top margin is
        // kept nonzero, and left, right and bottom are set to 0.
        val params = cameraEmptryLayout.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, getEmptyTop(), 0, 0)
        cameraEmptryLayout.layoutParams = params
    }

    private fun getEmptyTop(): Int {
        val frameSize = ScreenHelper.dip2px(252f)
        val tabHeight = ScreenHelper.dip2px(235f)
        val titleHeight = ScreenHelper.dip2px(55f) + ScreenHelper.getStatusBarHeight(this)
        // Centres the 252dp frame in the height left after the title bar and a 235dp bottom area,
        // then clamps the result to 90 to 180dp. With dip2px at 3 px per dp, a 1920 px screen and
        // a 72 px status bar, the title is 237, (1920-756-705-237)/2 is 111 by integer division,
        // and adding 237 gives 348, which lies inside 270 to 540 and is kept.
        var marginTop = (ScreenHelper.getScreenHeight() - frameSize - tabHeight - titleHeight) / 2 + titleHeight
        if (marginTop < ScreenHelper.dip2px(90f)) {
            marginTop = ScreenHelper.dip2px(90f)
        } else if (marginTop >= ScreenHelper.dip2px(180f)) {
            marginTop = ScreenHelper.dip2px(180f)
        }
        return marginTop
    }

    /**
     * 处理相机拍摄的权限
     */
    private fun initClickCameraTips() {
        cameraPermissionTip.setOnClickListener {
            reqCameraPermisson()
        }
    }

    private fun reqCameraPermisson() {
        // Before Android 6.0 permissions are granted at install time and cannot be requested at
        // runtime, so only a toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            MyToast.showMsg("请开启相机权限")
        } else {
            AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(Action<List<String>> { checkCameraPermisson() })
                .start()
        }
    }
}
