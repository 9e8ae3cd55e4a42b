/*
 * Shows a dialog-styled prompt to turn on notifications: a tap outside the dialog or on the close
 * icon only closes it, and the OK button opens the notification settings through
 * NotificationHelper and then closes it.
 */
package com.renrilin.friend.friend.ui

import android.os.Bundle
import android.widget.Button

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.NotificationHelper
import com.renrilin.friend.friend.R
import com.renrilin.widget.IconFontTextView

// 打开通知权限弹框
class OpenNotificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_notifiy)

        setFinishOnTouchOutside(true)

        setOnClick()
    }

    private fun setOnClick() {
        findViewById<IconFontTextView>(R.id.iconClose).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.okButton).setOnClickListener {
            NotificationHelper.gotoSetting(this)
            finish()
        }
    }

}
