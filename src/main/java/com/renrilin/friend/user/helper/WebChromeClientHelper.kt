/*
 * Connects a WebView's file-upload requests to an Android image chooser and hands the picked files
 * back to the page. Each request stores its ValueCallback in one of two fields and launches an
 * ACTION_GET_CONTENT chooser for images with request code 101. The host activity must forward its
 * onActivityResult here, so the stored callback receives the result and is then cleared. The
 * client also fills an empty ActionBarView title with the page title. initWebChromeClient must be
 * called to attach this client to the WebView.
 */
package com.renrilin.friend.user.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.renrilin.friend.common.widget.ActionBarView

class WebChromeClientHelper(val activity: Activity, val webView: WebView) : WebChromeClient() {
    /**
     * Request code for every chooser launch; onActivityResult ignores results that carry any other
     * code.
     */
    private val FILE_CHOOSER_REQUEST_CODE = 101
    /**
     * Single-Uri callback stored by the openFileChooser variants; it is set back to null once it
     * receives a result.
     */
    private var mUploadMessage: ValueCallback<Uri>? =
        null// 表单的数据信息
    /**
     * Multi-Uri callback stored by onShowFileChooser; when both callbacks are set,
     * onActivityResult uses this one.
     */
    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null// 表单的数据信息
    private var actionBarView: ActionBarView? = null

    fun initWebChromeClient() {
        webView.webChromeClient = this
    }

    fun initActionBar(actionBarView: ActionBarView?) {
        this.actionBarView = actionBarView
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // A title already on the action bar wins over the page title; with no action bar set, both
        // safe calls do nothing.
        if (actionBarView?.getTitle().isNullOrEmpty()) {
            actionBarView?.setTitle(title)
        }

    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        // 设置回调
        mUploadCallbackAboveL = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(intent, "File Browser"),
            FILE_CHOOSER_REQUEST_CODE
        )
        // Returning true tells WebView that this client will call filePathCallback itself.
        return true
    }

    /**
     * Callbacks of older WebViews (hidden in the SDK; the three-argument one overrides the hidden
     * member of WebChromeClient); all three keep the single-Uri callback and open the same image
     * chooser.
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        Log.d(
            "WebViewActivity",
            "openFileChoose(ValueCallback<Uri> uploadMsg)"
        )
        mUploadMessage = uploadMsg
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(
                intent,
                "File Chooser"
            ), FILE_CHOOSER_REQUEST_CODE
        )
    }

    fun openFileChooser(
        uploadMsg: ValueCallback<*>,
        acceptType: String
    ) {
        Log.d(
            "WebViewActivity",
            "openFileChoose( ValueCallback uploadMsg, String acceptType )"
        )
        mUploadMessage = uploadMsg as ValueCallback<Uri>
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(
                intent,
                "File Browser"
            ), FILE_CHOOSER_REQUEST_CODE
        )
    }

    override fun openFileChooser(
        uploadMsg: ValueCallback<Uri>,
        acceptType: String,
        capture: String
    ) {
        Log.d(
            "WebViewActivity",
            "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)"
        )
        mUploadMessage = uploadMsg
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(
                intent,
                "File Browser"
            ), FILE_CHOOSER_REQUEST_CODE
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // With no callback pending, the result belongs to no request and is ignored.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return
            // A cancelled result or one without data delivers null to the single-Uri callback.
            val result =
                if (data == null || resultCode != Activity.RESULT_OK) null else data.getData()
            // When both callbacks are set, only the multi-Uri one is served here, and
            // mUploadMessage stays set.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(result)
                mUploadMessage = null
            }
        }
    }

    /**
     * Sends the picked Uris to mUploadCallbackAboveL: every clipData item in order, followed by
     * the Uri parsed from data's own string if there is one. A cancelled result or null data sends
     * an empty array. For example, two clip items and no data string give a two-element array.
     */
    fun onActivityResultAboveL(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mUploadCallbackAboveL == null) return
        var results =
            ArrayList<Uri>()
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                if (clipData != null) {
                    var i: Int
                    i = 0
                    while (i < clipData.itemCount) {
                        val item = clipData.getItemAt(i).uri
                        results.add(item)
                        Log.e(
                            "WebViewActivity",
                            "onActivityResultAboveL: " + results[i].path
                        )
                        i++
                    }
                }
                // When both clipData and a data string are present, the data Uri is added after
                // the clip items.
                if (dataString != null) {
                    results.add(Uri.parse(dataString))
                }
                Log.e("WebViewActivity", "onActivityResultAboveL: " + results.size)
            }
        }
        mUploadCallbackAboveL?.onReceiveValue(results.toTypedArray())
        // Cleared so that a later result with the same request code finds nothing pending.
        mUploadCallbackAboveL = null
        return
    }
}
