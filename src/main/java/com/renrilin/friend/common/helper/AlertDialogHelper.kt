/*
 * Builds and shows AlertDialogs and recolours or enables their buttons. Each show method creates a
 * dialog from a builder and shows it at once. Picks are reported through callbacks as indices
 * together with the matching strings from the array that was passed in. The colour setters need
 * buttons that exist only after show, so they must be called after the dialog is shown.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.TextView

import com.renrilin.friend.common.R

object AlertDialogHelper {

    // 设置按钮文字颜色
    fun setAlertDialogButtonTextColor(alertDialog: AlertDialog, color: Int) {
        // Each of the three calls throws IllegalArgumentException if the dialog is not showing, so
        // the positive call fails first and no button is coloured.
        setAlertDialogPositiveButtonTextColor(alertDialog, color)
        setAlertDialogNegativeButtonTextColor(alertDialog, color)
        setAlertDialogNeutralButtonTextColor(alertDialog, color)
    }

    // 设置确定按钮文字颜色
    fun setAlertDialogPositiveButtonTextColor(alertDialog: AlertDialog, color: Int) {
        // Calls made before show are rejected here rather than passed on to getButton.
        if (!alertDialog.isShowing) {
            throw IllegalArgumentException("require dialog after the show call")
        }
        setDialogButtonTextColor(alertDialog, DialogInterface.BUTTON_POSITIVE, color)
    }

    // 设置取消按钮文字颜色
    fun setAlertDialogNegativeButtonTextColor(alertDialog: AlertDialog, color: Int) {
        if (!alertDialog.isShowing) {
            throw IllegalArgumentException("require dialog after the show call")
        }
        setDialogButtonTextColor(alertDialog, DialogInterface.BUTTON_NEGATIVE, color)
    }

    // 设置按钮文字颜色
    fun setAlertDialogNeutralButtonTextColor(alertDialog: AlertDialog, color: Int) {
        if (!alertDialog.isShowing) {
            throw IllegalArgumentException("require dialog after the show call")
        }
        setDialogButtonTextColor(alertDialog, DialogInterface.BUTTON_NEUTRAL, color)
    }

    // 设置对话框里按钮是否可用
    fun setAlertDialogButtonEnable(alertDialog: AlertDialog, whichButton: Int, enable: Boolean) {
        // A null button, such as one the builder never set, is skipped by the ?. call.
        alertDialog.getButton(whichButton)?.isEnabled = enable
    }

    private fun setDialogButtonTextColor(alertDialog: AlertDialog, whichButton: Int, color: Int) {
        alertDialog.getButton(whichButton)?.setTextColor(color)
    }

    fun showSingleChoiceItemDialog(context: Context, title: String, dataArray: Array<String>, checkedItem: Int, callback: AlertDialogHelper.SingleChoiceItemCallback?): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        // checkedItem marks the preselected row. which is the tapped row's index into dataArray,
        // so tapping row 2 dismisses the dialog and passes 2 and dataArray[2].
        builder.setSingleChoiceItems(dataArray, checkedItem) { dialog, which ->
            dialog.dismiss()
            callback?.onClickItem(which, dataArray[which])
        }
        builder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
        return alertDialog
    }

    fun showTextItemDialog(context: Context, dataArray: Array<String>, callback: ((which: Int, action: String) -> Unit)?): AlertDialog = showTextItemDialog(context, dataArray, null, callback)

    fun showTextItemDialog(context: Context, dataArray: Array<String>, title: String?, callback: ((which: Int, action: String) -> Unit)?): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        // A plain item list dismisses itself when an item is tapped, so no dismiss call is needed
        // here. title may be null, which is what the two-argument overload passes.
        builder.setItems(dataArray) { _, which -> callback?.invoke(which, dataArray[which]) }
        val alertDialog = builder.create()
        alertDialog.show()
        return alertDialog
    }

    fun showMultiChoiceItemDialog(context: Context, title: String, dataArray: Array<String>, checkedItems: BooleanArray, positiveText: String, negativeText: String, callback: AlertDialogHelper.MultiChoiceItemCallback?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        // With a null listener, the dialog's ListView tracks the check state by itself, and
        // checkedItems gives each row's starting state.
        builder.setMultiChoiceItems(dataArray, checkedItems, null)

        val checkedItemResult = ArrayList<Int>()
        val checkedItemValueResult = ArrayList<String>()
        // On the positive button the checked rows are read back from the ListView's sparse array,
        // and only entries whose value is true are kept. With rows 0 and 3 checked, the callback
        // gets [0, 3] and the two matching strings.
        builder.setPositiveButton(positiveText) { dialog, which ->
            if (callback != null) {
                val listView = (dialog as AlertDialog).listView
                val checkedItemPositions = listView.checkedItemPositions
                for (i in 0 until checkedItemPositions.size()) {
                    if (checkedItemPositions.valueAt(i)) {
                        val index = checkedItemPositions.keyAt(i)
                        val checkedItemValue = dataArray[index]
                        checkedItemResult.add(index)
                        checkedItemValueResult.add(checkedItemValue)
                    }
                }
                listView.checkedItemIds
                callback.onClickItem(checkedItemResult, checkedItemValueResult)
            }
        }

        builder.setNegativeButton(negativeText) { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    interface SingleChoiceItemCallback {
        fun onClickItem(checkedItem: Int, itemValue: String)
    }

    interface MultiChoiceItemCallback {
        fun onClickItem(checkedItem: List<Int>, itemValue: List<String>)
    }

    // 显示确认对话框
    fun showConfirmDialog(context: Context, @StringRes content: Int,
                          positiveListener: DialogInterface.OnClickListener) {
        // Passes no negative listener, so the cancel button only closes the dialog.
        showConfirmDialog(context, context.getString(content), positiveListener, null)
    }

    // 显示确认对话框
    fun showConfirmDialog(context: Context, content: String,
                          positiveListener: DialogInterface.OnClickListener,
                          negativeListener: DialogInterface.OnClickListener?) {
        val dialog = AlertDialog.Builder(context)

        // The message sits in a custom TextView whose padding is converted from dp to pixels: 24
        // on each side, 28 above and 10 below.
        val hPadding = ScreenHelper.dip2px(24f)
        val topPadding = ScreenHelper.dip2px(28f)
        val bottomPadding = ScreenHelper.dip2px(10f)

        val tv = TextView(context)
        tv.text = content
        tv.textSize = 16f
        tv.setTextColor(ContextCompat.getColor(context, R.color.title_1))
        tv.setPadding(hPadding, topPadding, hPadding, bottomPadding)
        dialog.setView(tv)

        dialog.setPositiveButton(context.getString(R.string.confirm), positiveListener)
        dialog.setNegativeButton(context.getString(R.string.cancel), negativeListener)


        dialog.create()
                .show()
    }
}
