/*
 * Shows a full-width reply input dialog pinned to the bottom of the screen, with a hint naming the
 * user being replied to, and hands the trimmed input to the callback when the send view is tapped.
 * The dialog is dismissed before the callback runs, and the keyboard is requested only after the
 * dialog is shown.
 */
package com.renrilin.friend.video.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.renrilin.friend.video.R
import com.renrilin.util.KeyboardUtils

class ReplyVideoDialog {
    companion object {
        fun show(context: Context, nickName: String, callback: DialogCallback?) {
            val dialog = Dialog(context, R.style.CustomDialog_1)

            val view = LayoutInflater.from(context).inflate(
                R.layout.reply_video_layout,
                null
            )

            val editInput = view.findViewById<EditText>(R.id.editInput)
            val iconSend = view.findViewById<TextView>(R.id.iconSend)

            editInput.hint = "回复${nickName}"

            iconSend.setOnClickListener {
                dialog.dismiss()

                // Trimmed text is passed even when empty, so the callback must handle blank
                // replies.
                callback?.positive(editInput.text.trim().toString())
            }

            dialog.window!!.let { window ->
                val params = window.attributes.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                window.setGravity(Gravity.BOTTOM)
                // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
                window.decorView.setPadding(0, 0, 0, 0)
                window.attributes = params

                dialog.setContentView(view)
                dialog.show()

                // Requested after show() so the input belongs to a visible window.
                KeyboardUtils.showSoftInput(editInput, 100)
            }
        }
    }

    interface DialogCallback {
        fun positive(text: String)
    }
}
