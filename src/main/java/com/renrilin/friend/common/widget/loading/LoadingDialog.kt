/*
 * A modal loading dialog with an optional text label, plus a companion that holds one shared
 * instance. The dialog cannot be dismissed by touching outside it. show() replaces and displays
 * that instance, updateLoadingText() changes its label only while it is showing, and
 * dismissDialog() closes it and drops the reference. Label text is stored in a field, so text set
 * before the layout is inflated is applied later in onCreate.
 */
package com.renrilin.friend.common.widget.loading

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.renrilin.friend.common.R

class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog) {
    /**
     * Holds the latest label text so onCreate can apply it once the layout exists, because the
     * safe calls in setLoadingText skip a label view that is not yet present.
     */
    private var progressText: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_loading_dialog)
        setCanceledOnTouchOutside(false)
        // Re-applies text given through setLoadingText before the content view was set.
        setLoadingText(progressText)
    }

    fun setLoadingText(text: String?) {
        progressText = text
        // A null or empty text hides the label instead of showing a blank line.
        if (progressText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.textViewProgress)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.textViewProgress)?.text = progressText
            findViewById<TextView>(R.id.textViewProgress)?.visibility = View.VISIBLE
        }
    }

    companion object {
        private var loadingDialog: LoadingDialog? = null

        @JvmOverloads
        fun show(context: Context?, text: String? = null): LoadingDialog? {
            return if (context != null) {
                // Each call dismisses any earlier dialog, builds a new one and replaces the shared
                // reference, so update and dismiss reach only the latest one.
                loadingDialog?.dismiss()
                loadingDialog = LoadingDialog(context)
                loadingDialog?.setLoadingText(text)
                if (loadingDialog?.isShowing == false) {
                    loadingDialog?.show()
                }
                loadingDialog
            } else {
                null
            }
        }

        /**
         * 更新已显示Dialog的文字信息
         * 如果未显示，则需调用[show]来显示
         */
        fun updateLoadingText(text: String?) {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.setLoadingText(text)
            }
        }

        /**
         * Clearing the reference makes any later updateLoadingText call a no-op until show is
         * called again.
         */
        fun dismissDialog() {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
}
