/*
 * A no-op base for IActivityListener, so subclasses override only the callbacks they need. Its one
 * default behaviour runs on destroy, where it dismisses both loading dialogs.
 */
package com.renrilin.friend.common.helper

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.renrilin.friend.common.widget.loading.LoadingDialog
import com.renrilin.widget.LoadingProgressDialog

open class DefaultActivityListener : IActivityListener {
    override fun onActivityResult(
        mainActivity: FragmentActivity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }

    /**
     * An override that skips super leaves both loading dialogs open.
     */
    override fun onDestroy(mainActivity: FragmentActivity?) {
        LoadingDialog.dismissDialog()
        LoadingProgressDialog.dismissDialog()
    }

    override fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?) {

    }

    override fun onPause(mainActivity: FragmentActivity?) {

    }

    override fun onResume(mainActivity: FragmentActivity?) {

    }

    override fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?) {

    }
}
