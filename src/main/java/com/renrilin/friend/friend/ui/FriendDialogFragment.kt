/*
 * Shows a non-cancelable friend-recommendation dialog filled from a FriendData passed as a
 * serializable argument. open builds a fresh instance, puts the data in its arguments and the two
 * callbacks in its fields, then adds it. onViewCreated reads the data back, binds the views, and
 * wires the buttons and the back key, each of which runs its callback before dismissing.
 */
package com.renrilin.friend.friend.ui

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.friend.R

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 功能:好友推介对话框
 */
open class FriendDialogFragment : DialogFragment() {
    var friendData: FriendData? = null
    private var clickOkCallback: (() -> Unit)? = null
    private var clickCancelCallback: (() -> Unit)? = null

    /**
     * Called on any instance, but it configures and shows a new FriendDialogFragment rather than
     * the receiver. A null data shows nothing, and the fragment is added with an empty tag.
     */
    fun open(activity: FragmentActivity,
             data: FriendData?,
             okCallback: (() -> Unit)?,
             cancelCallback: (() -> Unit)?) {
        data?.run {
            val dialog = FriendDialogFragment()
            dialog.arguments = createBundle(this)
            dialog.clickOkCallback = okCallback
            dialog.clickCancelCallback = cancelCallback
            activity.supportFragmentManager.beginTransaction().add(
                    dialog,
                    ""
            ).commitAllowingStateLoss()
        }
    }

    /**
     * The same key is used by createBundle to write the data and by onViewCreated to read it back.
     */
    private val keyData = "data"

    fun createBundle(data: FriendData?) = Bundle().apply {
        this.putSerializable(keyData, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.guide_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_add_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.guide_dialog)
        // Touch-outside and system cancel are off, so the dialog closes only through the two
        // buttons or the back-key handler below.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        // The safe cast gives null when the argument is absent or not a FriendData. In that case
        // bindUserView leaves every view at its layout default.
        friendData = (arguments?.get(keyData)) as? FriendData
        bindUserView()
        setEventBinding()
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                when (keyCode) {
                    // Only the down event calls cancel, so one back press runs the cancel callback
                    // once. Returning false leaves the key for further handling.
                    KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_DOWN) {
                        clickCancelButton()
                    }
                }
                return false
            }
        })
    }

    private fun bindUserView() {
        friendData?.avatar?.run {
            ImageLoadHelper.bindImageView(view!!.findViewById<CircleImageView>(R.id.friendAvatarImageView), PicResizeHelper.getItemAvatar(this))
        }
        friendData?.nickName?.let {
            view!!.findViewById<TextView>(R.id.friendNickNameTextView).text = it
        }
        setTitle()
        friendData?.friendCount?.run {
            view!!.findViewById<TextView>(R.id.friendNumView).text = getString(R.string.friend_circle_num, this)
        }
    }

    /**
     * Open so a subclass can supply its own title. By default the title view is set only when
     * titleStr is non-null.
     */
    open fun setTitle() {
        friendData?.titleStr?.let {
            view!!.findViewById<TextView>(R.id.title).text = it

        }
    }

    private fun setEventBinding() {
        view!!.findViewById<Button>(R.id.incognizantButton).setOnClickListener {
            clickCancelButton()
        }
        view!!.findViewById<Button>(R.id.okBtn).setOnClickListener {
            clickOkButton()
        }
    }

    protected open fun clickOkButton() {
        clickOkCallback?.invoke()
        dismissAllowingStateLoss()
    }

    protected open fun clickCancelButton() {
        clickCancelCallback?.invoke()
        dismissAllowingStateLoss()
    }
}
