/*
 * Opens a SlideVerifyCodeDialog for the given phone and passes each string the dialog returns on
 * to callback.
 */
package com.renrilin.friend.user.helper

import android.content.Context

import com.renrilin.friend.user.ui.dialog.SlideVerifyCodeDialog

object SlideVerfyCodeHelper {
    fun showSlideDialog(context: Context, phone: String, callback: (String) -> Unit) {
        val slideDialog = SlideVerifyCodeDialog(context, phone = phone) {
            callback.invoke(it)
        }
        slideDialog.show()
    }
}
