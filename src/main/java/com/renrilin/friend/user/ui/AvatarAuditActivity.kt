/*
 * Shows a screen where the user resubmits their avatar, nickname, or both. It is reached by route,
 * and the intent flags choose which inputs are shown. A photo taken with the crop helper is stored
 * as a path, shown in the avatar view and sent for a real-person check. The friend service handles
 * that result and can call chooseAvatar again. The submit button checks that each requested field
 * is filled, then sends the values through ModifyInfoViewModel. When updated user info is emitted,
 * the homepage is refreshed and the app moves to the main page. The back icon is hidden and back
 * presses only show a toast, so submitting is the only way forward.
 */
package com.renrilin.friend.user.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.arouter.main.MainRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.modify.viewmodel.ModifyInfoViewModel
import com.renrilin.widget.MyToast

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

@Route(path = "/user/resetAvatarNickname")
class AvatarAuditActivity : BaseActivity() {
    private var userInfo: UserInfo? = null
    private var editNickName: String? = null
    private var avatarFilePath: String?= null
    private var toUpdateAvatar: Boolean?= false
    private var toUpdateNickname: Boolean?= false

    /**
     * The factory builds ModifyInfoViewModel with no arguments, and ViewModelProviders keeps one
     * instance for this activity across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ModifyInfoViewModel() as T
            }
        }).get(ModifyInfoViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_avatar_audit)

        // Calls stopScanImage on the friend service; the ?. skips the call if ARouter returns no
        // service.
        ARouter.getInstance().navigation(IFriendService::class.java)?.stopScanImage()
        // initData must run before initView, because the section visibility in initView reads the
        // flags it sets.
        initData()
        initView()
        setEventBinding()
        observerModel()
    }

    private fun initData() {
        // A missing extra gives false, and a null intent leaves null, which the == true checks
        // also treat as not requested.
        toUpdateAvatar = intent?.getBooleanExtra("UPDATE_AVATAR", false)
        toUpdateNickname = intent?.getBooleanExtra("UPDATE_NICKNAME", false)
        userInfo = UserInfoManager.getUserInfo()
    }

    private fun initView() {
        val actionBar = findViewById<ActionBarView>(R.id.actionBarView)
        actionBar.hideBackIcon()
        val inputEdit = findViewById<EditText>(R.id.inputNormalText)
        inputEdit.hint = getString(R.string.input_real_name)

        registerForContextMenu(findViewById<CircleImageView>(R.id.imageAvatar))
        // Both sections start hidden, so a (true, false) request shows only the avatar editor.
        if (toUpdateAvatar == true) {
            val editAvatarLayout = findViewById<LinearLayout>(R.id.editAvatarLayout)
            editAvatarLayout.visibility = View.VISIBLE
        }
        if (toUpdateNickname == true) {
            val editNickNameLayout = findViewById<LinearLayout>(R.id.editNickNameLayout)
            editNickNameLayout.visibility = View.VISIBLE
        }
    }

    private fun setEventBinding() {
        findViewById<EditText>(R.id.inputNormalText)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Trimming makes whitespace-only input count as empty, which keeps the
                        // button disabled.
                        editNickName = s.toString().trim()
                        findViewById<Button>(R.id.mainButton).isEnabled = !editNickName.isNullOrEmpty()
                    }
                })

        findViewById<CircleImageView>(R.id.imageAvatar).setOnClickListener {
            chooseAvatar()
        }
        findViewById<Button>(R.id.mainButton).setOnClickListener {
            // Only requested fields are required: with both flags true, a chosen photo but a blank
            // name still stops at the nickname toast.
            if (toUpdateAvatar == true) {
                if (avatarFilePath.isNullOrEmpty()) {
                    MyToast.showMsg("请选择头像")
                    return@setOnClickListener
                }
            }
            if (toUpdateNickname == true) {
                if (editNickName.isNullOrEmpty()) {
                    MyToast.showMsg(getString(R.string.input_real_name))
                    return@setOnClickListener
                }
            }
            // Fields not being reset are normally null here; in an avatar-only flow the hidden
            // name box is never edited, so the nickname stays null.
            viewModel.modifyUserInfo(editNickName, null, null,
                    avatarFilePath, null)
        }
    }

    private fun observerModel() {
        // Runs after a successful submit, when the view model emits the updated user info.
        viewModel.userInfo.observe(this, object : Observer<UserInfo> {
            override fun onChanged(userInfo: UserInfo?) {
                ARouter.getInstance().navigation(IFriendService::class.java)?.refreshLoginUserHomepage()
                MyToast.showMsg("提交成功")
                MainRouter.goMainPage()
            }
        })
        // A non-null result goes to the friend service, which gets chooseAvatar as the action for
        // picking a new photo.
        viewModel.bindCheckUserAvatarIsRealPerson
                .observe(this, object : Observer<Boolean> {
                    override fun onChanged(verifiedResult: Boolean?) {
                        verifiedResult?.let {
                            val friendService = ARouter.getInstance().navigation(IFriendService::class.java)
                            friendService.handleCheckUserAvatarIsRealPersonResult(this@AvatarAuditActivity,
                                    it) { this@AvatarAuditActivity.chooseAvatar() }
                        }
                    }
                })
    }

    /**
     * 更改头像
     */
    fun chooseAvatar() {
        // The crop result comes back through onActivityResult, which handles only
        // PictureConfig.CHOOSE_REQUEST.
        PictureTakeHelper.takeSinglePhotoWithCameraCrop(this, false)
    }

    /**
     * 识别头像是否是真人
     */
    private fun recognitionUserAvatarFile(avatarFile: File?) {
        // The path is saved before the check, so a later submit uploads this file.
        avatarFile?.let {
            avatarFilePath = it.absolutePath
            viewModel.checkUserAvatarIsRealPerson(this, avatarFilePath)

            // This enables the button even if a requested nickname is still empty; the click
            // handler checks that again.
            findViewById<Button>(R.id.mainButton).isEnabled = true
            ImageLoadHelper.bindImageView(findViewById<CircleImageView>(R.id.imageAvatar), it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or other results keep the previously chosen avatar.
        if (PictureConfig.CHOOSE_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            val selectPhotos: List<LocalMedia?>? = data?.let { PictureSelector.obtainMultipleResult(it) }
            selectPhotos?.let {
                if (it.isNotEmpty()) {
                    // cutPath is the cropped image's file, and only the first selected item is
                    // used.
                    val mediaPath = it[0]?.cutPath
                    recognitionUserAvatarFile(File(mediaPath))
                }
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the back press only shows a toast and the screen stays open.
        MyToast.showMsg("请重新提交资料审核")
    }
}
