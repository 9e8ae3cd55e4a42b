/*
 * Shows a dialog with a title, a close control and one full-width button per string in list, in
 * list order; tapping a button dismisses the dialog and hands that button's text to callback. The
 * init block sets the inflated layout as content before calling initView, because titleTextView,
 * close and buttonLayout are looked up in the dialog's content view. An empty list leaves only the
 * title and close control.
 */
package com.renrilin.friend.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ScreenHelper
import kotlinx.android.synthetic.main.double_check_dialog.*

/**
 * 显示多个选项弹窗
 * @param context
 * @param title 标题
 * @param list 选项
 * @param callback 选中指定项
 */
class MultipleCheckBoxDialog(
    context: Context,
    title: String,
    list: List<String>,
    var callback: (String) -> Unit
) : Dialog(context, R.style.CustomDialog_1) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.double_check_dialog, null)
        setContentView(contentView)
        initView(context, title, list)
    }

    private fun initView(context: Context, title: String, list: List<String>) {
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        // Width is 80% of the screen width in pixels; for example, 1080 px gives 864.
        lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        dialogWindow.attributes = lp

        titleTextView.setText(title)

        close.setOnClickListener {
            dismiss()
        }

        list.forEach {
            buttonLayout.addView(getButton(context, it))
        }
    }

    /**
     * 构造检查按钮
     * @param context
     * @param text 按钮文本
     */
    private fun getButton(context: Context, text: String): View {
        // Inflating with a null root drops any layout params from the XML, so params are set
        // explicitly below.
        val view = LayoutInflater.from(context).inflate(R.layout.check_button, null, false)
        val button: Button = view.findViewById(R.id.button)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 44 and 9, passed through ScreenHelper.dip2px, set each button's height and the gap below
        // it.
        params.height = ScreenHelper.dip2px(44f)
        params.setMargins(0, 0, 0, ScreenHelper.dip2px(9f))
        view.layoutParams = params

        button.setText(text)

        button.setOnClickListener {
            // Dismiss is requested before callback runs, so the callback receives the chosen text
            // after the dialog starts closing.
            dismiss()
            callback.invoke(text)
        }

        return view
    }

}
