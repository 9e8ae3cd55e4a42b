/*
 * Checks a scanned QR code through FriendHelper. For a recognised user it passes that user's
 * details and the raw code back through the user service and then closes; otherwise scanning
 * resumes.
 */
package com.renrilin.friend.friend.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.helper.FriendHelper
import com.renrilin.widget.MyToast

@Route(path = "/friend/loginScanPage")
class LoginScanActivity : ScanPermissonActivity() {
    private lateinit var commandItem: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        commandItem = findViewById(R.id.linearCommand)
        // The command entry from the inherited scan layout is hidden on this screen.
        commandItem.visibility = View.GONE
    }

    override fun handleDecodeText(code: String) {
        // The first lambda handles a failure message; the second receives the looked-up user or
        // null.
        FriendHelper.checkQrCodeUser(this, code, {
            MyToast.showMsg(it)
            continuePreview()
        })
        {
             it?.let {
                 ARouter.getInstance().navigation(IUserService::class.java).shareUserInfoBack(
                     it.avatar, it.userId, it.nickname, code, it.makeFriendType
                 )
                 finish()
             } ?: run {
                continuePreview()
            }
        }
    }
}
