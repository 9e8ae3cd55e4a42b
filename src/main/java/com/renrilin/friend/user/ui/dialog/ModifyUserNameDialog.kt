/*
 * Shows a dialog for editing the user's name. The field starts with the current name and is
 * limited by an input filter built from MAX_LENGTH. Confirm passes the new text to
 * ModifyUserNameCallback only when it differs from the starting name, while cancel and close just
 * dismiss.
 */
package com.renrilin.friend.user.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.renrilin.friend.common.helper.StringLengthInputFilter
import com.renrilin.friend.user.R
import com.renrilin.widget.IconFontTextView

class ModifyUserNameDialog(context: Context, userName: String, callback: ModifyUserNameCallback): Dialog(context, R.style.CustomDialog_1) {

    companion object {
        private const val MAX_LENGTH = 16
    }

    private lateinit var userNameText : EditText

    init {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_user_name, null)
        setContentView(dialogView)

        userNameText = dialogView.findViewById(R.id.user_name)
        userNameText.setText(userName)
        dialogView.findViewById<Button>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        userNameText.setSelection(userName.length)
        // The filter is set after setText, so the prefilled name is not run through it.
        userNameText.filters = arrayOf<InputFilter>(StringLengthInputFilter(MAX_LENGTH))
        dialogView.findViewById<Button>(R.id.confirm).setOnClickListener {
            // Unchanged text produces no callback, and the dialog stays open in both cases.
            if (userNameText.text.toString() != userName) {
                callback.modifyUserNameCallback(userNameText.text.toString())
            }
        }
        dialogView.findViewById<IconFontTextView>(R.id.close).setOnClickListener {
            dismiss()
        }

        val dialogWindow = window!!
        val lp = dialogWindow.attributes


        // The window takes 80% of the screen width. For example, a screen 1080 px wide gives 864
        // px.
        lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()

        dialogWindow.attributes = lp
    }


    interface ModifyUserNameCallback{
        fun modifyUserNameCallback(userName:String)
    }
}
