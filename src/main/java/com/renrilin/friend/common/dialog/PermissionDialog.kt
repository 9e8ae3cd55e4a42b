/*
 * Shows a two-button prompt whose cancel button reports false and permission button reports true
 * through callback, each after dismissing. The constructor inflates the layout, sizes the window
 * to 80% of the screen width, fills the texts and then attaches listeners. Each nullable text
 * argument replaces the layout's text only when it is non-null, and a null title leaves the title
 * view's visibility as the layout defines it.
 */
package com.renrilin.friend.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrilin.friend.common.R

/**
 * 权限提示弹窗
 * @param context
 * @param callback
 */
class PermissionDialog(
    context: Context, var title: String?, content: String, var cancelString: String?, var okString: String?,
    var callback: (Boolean) -> Unit
) :
    Dialog(context, R.style.CustomDialog_1) {

    var content: String? = content

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null)

        setContentView(contentView)

        initView(context)
        initData()
        initClick()
    }

    /**
     * Public, so it can be called again after the properties change; a property that is now null
     * keeps the previously shown text.
     */
    fun initData() {
        title?.let {
            findViewById<TextView>(R.id.titleTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.titleTextView).text = it
        }
        content?.let {
            findViewById<TextView>(R.id.contentTextView).text = it
        }
        cancelString?.let {
            findViewById<Button>(R.id.cancelBtn).text = it
        }
        okString?.let {
            findViewById<Button>(R.id.permissionBtn).text = it
        }
    }

    private fun initClick() {
        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dismiss()
            callback.invoke(false)
        }
        findViewById<Button>(R.id.permissionBtn).setOnClickListener {
            dismiss()
            callback.invoke(true)
        }
    }

    private fun initView(context: Context) {
        val attributes = window?.attributes
        val dm = context.resources.displayMetrics
        attributes?.let {
            it.width = (dm.widthPixels * 0.8).toInt()
        }
        window.attributes = attributes
    }


}
