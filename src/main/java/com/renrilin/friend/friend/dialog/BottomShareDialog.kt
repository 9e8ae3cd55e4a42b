/*
 * Shows a share panel anchored to the bottom of the screen and reports the user's choice through
 * callbacks. Four buttons each pass a fixed ShareMedia value to callback, and the fifth calls
 * moreAppCallback. Every tap then dismisses the dialog. The window is placed and sized full width
 * and 185 dp tall before the content is set and the dialog is shown.
 */
package com.renrilin.friend.friend.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.share.ShareMedia

class BottomShareDialog {
    companion object {
        @SuppressLint("InflateParams")
        fun show(context: Context, callback: (ShareMedia) -> Unit, moreAppCallback: () -> Unit) {
            val dialog = Dialog(context, R.style.dialog_base_style)
            val contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_bottom_pannel, null)
            val textViewWeChat = contentView.findViewById<TextView>(R.id.textViewWeChat)
            val textViewMoments = contentView.findViewById<TextView>(R.id.textViewMoments)
            val textViewQQ = contentView.findViewById<TextView>(R.id.textViewQQ)
            val textViewQQZone = contentView.findViewById<TextView>(R.id.textViewQQZone)
            val textViewMoreApp = contentView.findViewById<TextView>(R.id.textViewMoreApp)
            val bgDrawable = ViewHelper.buildDrawable(0, 0,
                    context.getColorValue(R.color.white), ScreenHelper.dp2px(20.0F),
                    ScreenHelper.dp2px(20.0F), 0.0F, 0.0F)
            // The background goes on the inflated root view, so the panel itself carries the white
            // shape rather than the dialog window.
            contentView.background = bgDrawable
            // The callback runs before dismiss. The mapping is WeChat to WEIXIN, Moments to
            // WEIXIN_CIRCLE, QQ to QQ and QZone to QZONE.
            textViewWeChat.setOnClickListener {
                callback.invoke(ShareMedia.WEIXIN)
                dialog.dismiss()
            }
            textViewMoments.setOnClickListener {
                callback.invoke(ShareMedia.WEIXIN_CIRCLE)
                dialog.dismiss()
            }
            textViewQQ.setOnClickListener {
                callback.invoke(ShareMedia.QQ)
                dialog.dismiss()
            }
            textViewQQZone.setOnClickListener {
                callback.invoke(ShareMedia.QZONE)
                dialog.dismiss()
            }
            textViewMoreApp.setOnClickListener {
                moreAppCallback.invoke()
                dialog.dismiss()
            }
            // Gravity, padding and size are applied to the window here, before setContentView and
            // show.
            val window = dialog.window!!
            window.setGravity(Gravity.BOTTOM)
            // Clearing the decor view padding lets the full-width panel reach the screen edges.
            window.decorView.setPadding(0, 0, 0, 0)
            val wl = window.attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The height is a fixed 185 dp converted with dip2px, while the background values
            // above are converted with dp2px.
            wl.height = ScreenHelper.dip2px(185.0F)
            // The attributes are assigned back so the window picks up the changed width and
            // height.
            window.attributes = wl
            dialog.setContentView(contentView)
            dialog.show()
        }

    }
}
