/*
 * Shows a permission prompt that cannot be cancelled and offers two buttons. Each button closes
 * the dialog first and then reports the choice to the callback set through initCallback. The
 * layout is inflated in onCreateView, the button listeners are bound in onViewCreated, and
 * onCreateDialog blocks cancelling by touch or the back key. If no callback has been set, a tap
 * only closes the dialog.
 */
package com.renrilin.friend.friend.dialogguide

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.renrilin.friend.friend.R

class AddressPermissionDialog : DialogFragment() {


    private lateinit var rootView: View

    /**
     * Null until initCallback runs. It is a plain field, so a dialog that the system recreates
     * starts without a callback.
     */
    private var fragmentListener: AddressPermissionDialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.guide_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_address_permission, container, false)
        initViews()
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog can only be closed through its buttons
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
        return dialog
    }

    fun initCallback(fragmentListener: AddressPermissionDialogCallback) {
        this.fragmentListener = fragmentListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEventBinding()
    }

    private fun initViews() {

    }

    private fun setEventBinding() {
        view!!.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            // Dismissing with state loss allowed keeps a tap that comes after the host saved its
            // state from throwing. The listener is notified only after that.
            dismissAllowingStateLoss()
            fragmentListener?.cancel()
        }

        view!!.findViewById<Button>(R.id.permissionBtn).setOnClickListener {
            dismissAllowingStateLoss()
            fragmentListener?.startPremission()
        }

    }


    /**
     * cancel is called from cancelBtn and startPremission from permissionBtn, in each case after
     * the dialog has been dismissed.
     */
    interface AddressPermissionDialogCallback {
        fun cancel()

        fun startPremission()
    }
}
