/*
 * Shows a reminder dialog with a confirm control that runs callback and then dismisses, and a
 * close icon that only dismisses without calling back. The init block sets the layout, wires both
 * clicks, then sizes the window to 80% of the screen width.
 */
package com.renrilin.friend.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.renrilin.friend.common.R
import com.renrilin.widget.IconFontTextView

/**
 * 真人头像弹窗
 * @param context
 * @param callback
 */
class RealPersonAvatarRemindDialog(
    context: Context, callback: () -> Unit
) :
    Dialog(context, R.style.CustomDialog_1) {

    init {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_real_person_remind, null)

        setContentView(contentView)

        initClick(callback)
        initView(context)
    }

    private fun initView(context: Context) {
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        dialogWindow.attributes = lp

    }

    private fun initClick(callback: () -> Unit) {
        findViewById<TextView>(R.id.ok).setOnClickListener {
            // Callback runs before dismiss here, so it executes while the dialog is still showing.
            callback.invoke()
            dismiss()
        }
        findViewById<IconFontTextView>(R.id.iconClose).setOnClickListener {
            dismiss()
        }
    }


}
