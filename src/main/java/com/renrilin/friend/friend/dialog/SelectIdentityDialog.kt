/*
 * Shows a full-screen dialog that offers two ways to continue: an anonymous mask icon or the
 * user's own avatar. Tapping either one opens SelectFindPersonTagActivity with the matching
 * anonymous flag and dismisses the dialog. Tapping anywhere else on the content only closes it.
 * show does nothing for a null context, and initView wires the views before the window is sized
 * and shown.
 */
package com.renrilin.friend.friend.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.friend.ui.SelectFindPersonTagActivity
import com.renrilin.widget.IconFontTextView

import de.hdodenhof.circleimageview.CircleImageView

class SelectIdentityDialog {
    companion object {
        /**
         * Diameter in dp of the round purple background behind the mask icon.
         */
        private const val LENGTH_DIAMETER_MASK = 92.0F
        @SuppressLint("InflateParams")
        fun show(context: Context?) {
            if (null != context) {
                val dialog = Dialog(context, R.style.dialog_base_style)
                val contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_identity_seek_person, null)
                initView(contentView, dialog)
                val window = dialog.window!!
                window.setGravity(Gravity.CENTER)
                window.decorView.setPadding(0, 0, 0, 0)
                val wl = window.attributes
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Both dimensions are MATCH_PARENT, so the root view covers the screen and
                // receives taps that fall outside the two choices.
                wl.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = wl
                dialog.setContentView(contentView)
                dialog.show()
            }
        }

        private fun initView(contentView: View, dialog: Dialog) {
            val iconTextViewMask = contentView.findViewById<IconFontTextView>(R.id.iconTextViewMask)
            val circleImageViewRealIdentity = contentView.findViewById<CircleImageView>(R.id.circleImageViewRealIdentity)
            iconTextViewMask.background = ViewHelper.buildRoundedDrawable(ContextCompat.getColor(contentView.context, R.color.purple_9162ff), ScreenHelper.dip2px(LENGTH_DIAMETER_MASK))
            // The avatar URL comes from the user service located through ARouter. A null avatar is
            // replaced by an empty string before binding.
            ImageLoadHelper.bindImageView(circleImageViewRealIdentity, ARouter.getInstance().navigation(IUserService::class.java).getUserAvatar() ?: "")
            iconTextViewMask.setOnClickListener {
                // The mask choice opens the activity as anonymous (true), while the real avatar
                // below passes false.
                openSelectTagActivity(it.context, true)
                dialog.dismiss()
            }
            circleImageViewRealIdentity.setOnClickListener {
                openSelectTagActivity(it.context, false)
                dialog.dismiss()
            }
            // The root listener only dismisses. Taps on the two choices are handled by their own
            // listeners, so they do not reach this one.
            contentView.setOnClickListener {dialog.dismiss()}
        }

        private fun openSelectTagActivity(context: Context, isAnonymous: Boolean){
            SelectFindPersonTagActivity.startActivity(context, isAnonymous)
        }
    }
}
