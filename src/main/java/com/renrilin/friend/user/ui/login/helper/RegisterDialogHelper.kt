/*
 * Shows an error dialog with the given message and two buttons. The positive button closes the
 * dialog. If ShareHelper.isWeixinAvilible passes it asks ShareManager.applyOnceMessagePermission,
 * and otherwise it shows a toast. The negative button closes the dialog and finishes the activity
 * only when asked to.
 */
package com.renrilin.friend.user.ui.login.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.renrilin.friend.common.helper.ShareHelper
import com.renrilin.friend.share.ShareManager
import com.renrilin.friend.user.R
import com.renrilin.widget.MyToast

object RegisterDialogHelper {

    fun showRegisterErrorDialog(activity: Activity?, errorMsg: String?, needFinishActivity: Boolean = false) {
        // With a null activity no dialog is built and nothing is shown.
        if (activity != null) {
            val dialog = AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.follow_us))
                .setMessage(errorMsg)
                .setPositiveButton(activity.getString(R.string.focus_public_number)) { di:DialogInterface, i:Int ->
                    di.dismiss()
                    // The dialog is already closed by this point, so neither outcome can show it
                    // again.
                    if (ShareHelper.isWeixinAvilible(activity)) {
                        ShareManager.applyOnceMessagePermission(activity)
                    } else {
                        MyToast.showMsg(activity.getString(R.string.no_install))
                    }
                }
                .setNegativeButton(activity.getString(R.string.close)) { dialog, i ->
                    dialog.dismiss()
                    // With the default of false, the activity stays open after the dialog is
                    // closed.
                    if (needFinishActivity)
                        activity.finish()
                }
                .create()

            dialog.show()
        }
    }
}
