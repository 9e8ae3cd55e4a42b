/*
 * Entry screen that requests storage permission each time it starts and then routes the user. If
 * permission is granted and the user is logged in, it opens MainActivity after a delay, passing
 * along the launch intent's extras; if the user is not logged in, FriendEntryHelper picks the next
 * page. If permission is denied, a permission dialog is shown instead. Lifecycle calls are
 * forwarded to EntryActivityListener, and any pending start is cancelled in onDestroy.
 */
package com.renrilin.youyou.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.helper.EntryActivityListener
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.friend.helper.FriendEntryHelper
import com.renrilin.friend.user.service.UserService
import com.renrilin.youyou.helper.MainPageHelper

@Route(path = "/app/entry")
class EntryActivity : AppCompatActivity() {

    /**
     * Created on the activity's thread, so startMainPage runs there; it is cleared in onDestroy so
     * the runnable cannot fire after the activity is gone.
     */
    private val handler = Handler()

    private lateinit var userService: IUserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EntryActivityListener.onCreate(this, savedInstanceState)

        // Must be set before onStart, because applyStoragePermission leads to entryMainPage, which
        // reads it.
        userService = UserService()
    }

    private fun entryMainPage() {
        if (userService.isLogin()) {
            startMainPageDelayed()
        } else {
            FriendEntryHelper.entryPage(this)
        }
    }

    private fun applyStoragePermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    entryMainPage()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    FriendEntryHelper.popupPermissionDialog(this@EntryActivity)
                }
            })
            .start()
    }

    private fun startMainPageDelayed() {
        // Removing any pending post first keeps at most one start queued, even when onStart runs
        // repeatedly. The delay is 0 ms while a MainActivity exists (isEntryMain true) and 1000 ms
        // otherwise.
        handler.removeCallbacks(startMainPage)
        handler.postDelayed(startMainPage, if (MainPageHelper.isEntryMain) 0 else 1000)
    }

    private val startMainPage = object : Runnable {
        override fun run() {
            val intent = Intent(this@EntryActivity, MainActivity::class.java)
            // onNewIntent does not call setIntent, so these are the extras of the intent that
            // first launched this activity.
            val bundle = getIntent().extras
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
            // Finishing takes the entry screen off the back stack, so back from MainActivity does
            // not return here.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        EntryActivityListener.onNewIntent(this, intent)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the activity comes back to the foreground, so the permission
        // request and routing repeat each time.
        applyStoragePermission()
    }

    override fun onPause() {
        super.onPause()
        EntryActivityListener.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        EntryActivityListener.onResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EntryActivityListener.onDestroy(this)
        handler.removeCallbacks(startMainPage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MainActivityListener.onActivityResult(this, requestCode, resultCode, data)
    }
}
